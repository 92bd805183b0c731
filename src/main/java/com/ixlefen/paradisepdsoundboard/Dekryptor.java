/*
 * Turns a raw resource name into a display title: underscores become spaces, category words are
 * cut out, and doubled-letter codes become Polish letters.
 */
package com.ixlefen.paradisepdsoundboard;

public class Dekryptor {
    static public String dek;

    // Zamiana nazwy zasobu na czytelny tytuł: usunięcie prefiksu kategorii i odtworzenie polskich znaków.
    String Dekryp(String nazwa) {
        // Runs first, so "gina_laa" becomes "gina laa", then " laa" with a leading space once the
        // category word is cut.
        nazwa = nazwa.replace("_", " ");
        nazwa = nazwa.replace("wiesniaki", "");
        nazwa = nazwa.replace("kosmici", "");
        nazwa = nazwa.replace("pocisk", "");
        nazwa = nazwa.replace("kevin", "");
        nazwa = nazwa.replace("gina", "");
        nazwa = nazwa.replace("kapitan", "");
        nazwa = nazwa.replace("inne", "");
        // Codes match anywhere in the name, in this order, so " laa" ends as " lą".
        nazwa = nazwa.replace("cc", "ć");
        nazwa = nazwa.replace("ee", "ę");
        nazwa = nazwa.replace("uu", "ó");
        nazwa = nazwa.replace("aa", "ą");
        nazwa = nazwa.replace("ss", "ś");
        nazwa = nazwa.replace("zzz", "ż");
        nazwa = nazwa.replace("ll", "ł");
        nazwa = nazwa.replace("nn", "ń");
        nazwa = nazwa.replace("zyx", "ź");
        return nazwa;
    }
}
