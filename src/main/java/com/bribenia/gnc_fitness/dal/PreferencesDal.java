/*
 * Declares a store that says whether agreement is still needed and records acceptance.
 */
package com.bribenia.gnc_fitness.dal;

public interface PreferencesDal {
    boolean needAgreement();

    void accept();
}
