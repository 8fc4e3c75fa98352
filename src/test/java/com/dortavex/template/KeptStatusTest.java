package com.dortavex.template;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

public class KeptStatusTest {

    @Test
    public void aKeptYesTakesTheAdPathOnTheNextStart() throws Exception {
        // The file record store, as the window uses, under a home of this test's own.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        StartupTest.startWithStatus("file", "Yes");
        Emu.start("file", "WWWD");
        assertEquals("Yes", MazeMidlet.adCheckValue);
    }
}
