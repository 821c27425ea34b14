package com.solrovia.retal;

/** What the server replacement's seed data holds (stubs/server/seed.json). */
public final class TestData {
    public static final String PASSWORD = "wedding2026";
    public static final long CLIENT_ID = 1001;

    private TestData() {
    }
}
