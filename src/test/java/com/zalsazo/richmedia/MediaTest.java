/*
 * Runs the MIDlet against the local portal and drives the portal's media page. One test takes a
 * camera snapshot and uploads it. Another plays the tune, records audio, plays that back and
 * uploads it, and a third checks that a double tap fetches the tune only once. The capture system
 * properties are set before the portal-backed start. Every test opens the page through
 * openMediaPage and submits through send, which picks the new entry out of portal.uploads.
 */
package com.zalsazo.richmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalsazo.portal.Portal;

/** J22-J23: the camera, recorder and player fields of the portal's media page, with the camera and microphone stand-ins. */
public class MediaTest {

    private static final Emulator EMULATOR = new Emulator(MediaTest.class);

    /**
     * Shared by all tests: started once in startWithThePortal and stopped once in stopThePortal.
     */
    private static Portal portal;

    @BeforeClass
    public static void startWithThePortal() throws Exception {
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=png");
        System.setProperty("supports.audio.capture", "true");
        portal = EMULATOR.startWithPortal(new File("src/test/resources/comics"));
    }

    @AfterClass
    public static void stopThePortal() {
        portal.stop();
    }

    /** From the welcome window (进入漫吧) or a result page (DOWN selects its Home link): the home page's sixth link, Media. */
    private static void openMediaPage() {
        // A "Form received" page is left over from an earlier test; DOWN moves the focus to its
        // Home link, so the FIRE below opens the home page in both cases.
        if (EMULATOR.texts().contains("Form received")) {
            EMULATOR.press(Emulator.DOWN);
        }
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded("Portal Game");
        // Five presses from the first link reach the sixth one.
        EMULATOR.press(Emulator.DOWN, 5);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded("Click to start camera");
    }

    /** Presses down to the submit button and sends the form; returns the file it uploaded. */
    private static Portal.Upload send(int toSubmit) {
        // Uploads from earlier tests stay in the list, so the size before sending is the index at
        // which this form's upload is appended.
        int before = portal.uploads.size();
        EMULATOR.press(Emulator.DOWN, toSubmit);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded("Form received");
        return portal.uploads.get(before);
    }

    /**
     * Scans every screen pixel with the alpha byte masked off, so 0xFF000080 on screen matches rgb
     * 0x000080.
     */
    private static boolean shows(int rgb) {
        for (int pixel : EMULATOR.pixels()) {
            if ((pixel & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j22CameraFieldUploadsTheSnapshot() throws Exception {
        openMediaPage();
        // Two DOWN presses move from the first field to the camera field; FIRE opens its capture
        // view.
        EMULATOR.press(Emulator.DOWN, 2);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitForText("Capture");
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitForText("Caption:");
        EMULATOR.waitFor(() -> shows(0x000080), 10000); // the snapshot's top-left colour, in the preview
        // Six presses from the camera field reach the submit button.
        Portal.Upload photo = send(6);
        assertEquals("photo", photo.field);
        assertEquals("image/png", photo.contentType);
        // A second camera player, realized the same way, must give exactly the bytes that were
        // uploaded, so the uploaded file is the snapshot unchanged.
        Player camera = Manager.createPlayer("capture://video");
        camera.realize();
        assertArrayEquals(((VideoControl) camera.getControl("VideoControl")).getSnapshot(null),
                Files.readAllBytes(photo.file.toPath()));
    }

    @Test
    public void j23RecorderFieldUploadsTheRecordingAndThePlayerPlaysItsSound() throws Exception {
        openMediaPage();
        // FIRE on the first field plays the tune, which must have been fetched from the portal.
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitForText("Player stopped");
        assertNotNull(portal.lastRequest("/media/beep.wav"));
        EMULATOR.press(Emulator.DOWN, 6);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitForText("Recording audio");
        // Records for about half a second, so the recording has enough data for the length check
        // below.
        Thread.sleep(500);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitForText("Playing audio");
        EMULATOR.waitForText("Player stopped");
        Portal.Upload voice = send(2);
        assertEquals("voice", voice.field);
        assertTrue(voice.contentType.startsWith("audio/"));
        // ISO-8859-1 turns each byte into one char, so the regex sees the raw file: "RIFF", four
        // size bytes, "WAVE", then at least 1000 more bytes.
        assertTrue(new String(Files.readAllBytes(voice.file.toPath()), "ISO-8859-1").matches("(?s)RIFF.{4}WAVE.{1000,}"));
    }

    @Test
    public void j23ASecondTapOnThePlayingTuneStartsNoSecondPlayback() {
        openMediaPage();
        // Earlier tests may already have fetched the tune, so only the growth from this count is
        // checked.
        int fetched = portal.requests("/media/beep.wav").size();
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.press(Emulator.FIRE);
        // Waits until a new fetch has happened and neither "fetching" nor "Playing audio" shows,
        // so both taps have been handled before counting.
        EMULATOR.waitFor(() -> portal.requests("/media/beep.wav").size() > fetched
                && !EMULATOR.texts().toString().matches("(?s).*(fetching|Playing audio).*"), 10000);
        // Exactly one more fetch: the second tap, made while the first was still in progress,
        // started nothing.
        assertEquals(fetched + 1, portal.requests("/media/beep.wav").size());
    }
}
