package com.solrovia.retal;

/** What the server replacement's seed data holds (stubs/server/seed.json). */
public final class TestData {
    public static final String PASSWORD = "wedding2026";
    public static final long CLIENT_ID = 1001;
    public static final String UGUID = "c1001-5f0c1a2e-4d7b-4e8a-9c11-000000001001";

    private TestData() {
    }
}
