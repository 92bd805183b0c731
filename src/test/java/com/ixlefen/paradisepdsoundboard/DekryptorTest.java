/*
 * Checks that Dekryp removes category words, turns underscores into spaces and maps doubled or
 * grouped letters to Polish letters.
 */
package com.ixlefen.paradisepdsoundboard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DekryptorTest {

    @Test
    public void dropsEveryCategoryWordAndRebuildsPolishLetters() {
        Dekryptor dekryptor = new Dekryptor();
        assertEquals(" śmiech", dekryptor.Dekryp("kevin_ssmiech"));
        assertEquals(" ćęóąśżłńź", dekryptor.Dekryp("inne_cceeuuaasszzzllnnzyx"));
        // Each of the six category words disappears, leaving six spaces from six underscores.
        assertEquals("      x", dekryptor.Dekryp("wiesniaki_kosmici_pocisk_gina_kapitan_inne_x"));
    }
}
