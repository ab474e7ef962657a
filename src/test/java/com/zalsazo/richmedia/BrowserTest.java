package com.zalsazo.richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zalsazo.portal.Portal;

import unnamed.AttributeHolder;
import unnamed.CredentialStore;
import unnamed.FieldCallback;
import unnamed.FormInput;
import unnamed.HtmlParser;
import unnamed.HtmlRenderer;
import unnamed.HttpClient;
import unnamed.TextStyle;

/** J14 enter the portal, J15 pages and links, J16 forms by GET and POST, J17 the member login (in this order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {

    private static final Emulator EMULATOR = new Emulator(BrowserTest.class);

    /** Holds the portal's catalogue (so its home page) back until opened. */
    private static final CountDownLatch CATALOGUE = new CountDownLatch(1);

    private static Portal portal;

    @BeforeClass
    public static void startWithThePortal() throws Exception {
        File comics = new File("src/test/resources/comics") {
            public File[] listFiles() {
                try {
                    CATALOGUE.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.listFiles();
            }
        };
        portal = EMULATOR.startWithPortal(comics);
    }

    @AfterClass
    public static void stopThePortal() {
        CATALOGUE.countDown();
        portal.stop();
    }

    /** From a web page back to the portal's home page: 菜单 → 主菜单, then 进入漫吧 again. */
    private static void home() {
        EMULATOR.press(Emulator.LEFT_SOFT);
        EMULATOR.press(Emulator.DOWN, 6);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitForText("掌漫富媒体平台");
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded("Portal Game");
    }

    /** From a web page: home, then the link `links` down from the first, until text shows. */
    private static void follow(int links, String text) {
        home();
        EMULATOR.press(Emulator.DOWN, links);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded(text);
    }

    /** Opens the selected text field (centre), types text into its box and confirms. */
    private static void type(String text) {
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof TextBox, 10000);
        ((TextBox) EMULATOR.current()).setString(text);
        EMULATOR.pressCommand("确定");
    }

    @Test
    public void j14EnterThePortalShowsTheWaitPanelThenTheHomePage() {
        synchronized (portal.requests) { // the network check is answered only once recorded
            EMULATOR.press(Emulator.FIRE);
            EMULATOR.waitForText("正在初始化网络");
        }
        EMULATOR.waitForText("漫吧Wap");
        CATALOGUE.countDown();
        EMULATOR.loaded("Portal Game");
        assertTrue(EMULATOR.texts().containsAll(Arrays.asList("漫吧 Cartoon Portal",
                "Sample Comic A 1-Tall Page", "Sample Comic B 2-Part Two", "Forms (GET and POST)", "Members")));
        assertEquals("http://www.home.example/", portal.requests.get(0).uri);
    }

    /** Back to the welcome window as at a new start (no check yet); two connections opened then wait for the check. */
    @Test
    public void j14WaitingConnectionsAllGoOnOnceTheCheckSucceeds() throws Exception {
        EMULATOR.menu("主菜单");
        EMULATOR.waitForText("掌漫富媒体平台");
        fresh(HttpClient.class, "online", false);
        fresh(HttpClient.class, "checking", false);
        Thread[] loads = new Thread[2];
        for (int i = 0; i < loads.length; i++) {
            loads[i] = new Thread(() -> HttpClient.openConnection(Portal.HOME));
            loads[i].start();
        }
        EMULATOR.waitFor(() -> loads[0].getState() == Thread.State.WAITING && loads[1].getState() == Thread.State.WAITING, 10000);
        EMULATOR.press(Emulator.FIRE); // 进入漫吧
        EMULATOR.loaded("Portal Game");
        for (Thread load : loads) {
            load.join(5000);
            assertFalse(load.isAlive());
        }
    }

    /** What a routed request (when only the operator's gateway answers) opens; nothing is sent. */
    @Test
    public void j14RoutedRequestsKeepTheirPath() throws Exception {
        Method route = HttpClient.class.getDeclaredMethod("routeHost", String.class);
        route.setAccessible(true);
        assertEquals(Arrays.asList(Portal.PORTAL_HOST, "http://10.0.0.172/wap/?w=1"),
                Arrays.asList((String[]) route.invoke(null, Portal.HOME + "?w=1")));
    }

    @Test
    public void j15FollowRefreshAndBack() {
        follow(1, "Part: 1-Part One");
        assertEquals(200, portal.lastRequest("/img/cover/sample-b-1.png").status);
        assertFalse(EMULATOR.texts().contains("[Missing picture]"));

        EMULATOR.press(Emulator.LEFT_SOFT);
        EMULATOR.press(Emulator.FIRE); // 刷新
        EMULATOR.loaded("Part: 1-Part One");
        assertEquals(2, portal.requests("/wap/comic").size());

        EMULATOR.press(Emulator.RIGHT_SOFT); // 后退
        EMULATOR.loaded("Portal Game");
        assertTrue(portal.lastRequest("/").uri.startsWith(Portal.HOME));
    }

    /** The tags HtmlParser hands the renderer for a page text, each with the text before it. */
    private static List<AttributeHolder> parse(String page) throws IOException {
        List<AttributeHolder> tags = new ArrayList<AttributeHolder>();
        new HtmlParser(new HtmlRenderer(null, null, 240, 320) {
            public void handleTag(AttributeHolder tag) {
                tags.add(tag);
            }
        }).parse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
        return tags;
    }

    @Test
    public void j15PageTextAcrossLinesKeepsItsSpacesAndAttributesTheirNames() throws IOException {
        List<AttributeHolder> tags = parse("<p>Sample\nComic\r\nA\tB</p>"
                + "<input type=\"checkbox\" checked name=\"news\" value=\"yes\"/><a href = \"/wap/\">Home</a>");
        assertEquals("Sample Comic A B", tags.get(1).getText());
        assertEquals("news", tags.get(2).getAttribute("name"));
        assertEquals("/wap/", tags.get(3).getAttribute("href"));
    }

    /**
     * Fills the form whose name field is selected (text, the checkbox off, the radio green, the option Drama) and
     * sends it; toGenre and toSubmit are the presses down to those fields (more where a press only scrolls).
     */
    private static void fillAndSend(String form, int toGenre, int toSubmit) {
        type("张三 & Co");
        EMULATOR.press(Emulator.DOWN, 2);
        EMULATOR.press(Emulator.FIRE); // news off
        EMULATOR.press(Emulator.DOWN, 2);
        EMULATOR.press(Emulator.FIRE); // green
        EMULATOR.press(Emulator.DOWN, toGenre);
        EMULATOR.press(Emulator.FIRE); // genre
        EMULATOR.waitForText("Drama");
        EMULATOR.press(Emulator.DOWN);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.press(Emulator.DOWN, toSubmit);
        EMULATOR.press(Emulator.FIRE); // submit
        EMULATOR.loaded("Form received");
        assertEquals("{name=[张三 & Co], pass=[pw], colour=[green], genre=[drama], note=[Hello portal], form=[" + form
                + "], go=[Send by " + form.substring(0, form.length() - 4).toUpperCase() + "]}", portal.lastForm.fields.toString());
        assertTrue(EMULATOR.texts().containsAll(Arrays.asList("name = 张三 & Co", "colour = green", "genre = drama")));
    }

    @Test
    public void j16FormsByGetAndByPost() {
        follow(3, "Send by GET");
        fillAndSend("getform", 2, 4);
        assertEquals("GET", portal.lastForm.method);

        follow(3, "Send by GET");
        EMULATOR.press(Emulator.DOWN, 11);
        fillAndSend("postform", 3, 3);
        assertEquals("application/x-www-form-urlencoded", portal.lastForm.contentType);
    }

    @Test
    public void j16UrlFieldSetsTheFormActionAsTyped() {
        FieldCallback form = new FieldCallback("f", "f", Portal.HOME, "get", "");
        new FormInput(null, "u", "u", 240, 0, 0, 0, new TextStyle(), "", "", "url", "", false, form)
                .setData("www.cartoon-portal.example/wap/Result?Q=A");
        assertEquals("http://www.cartoon-portal.example/wap/Result?Q=A", form.getAction());
    }

    private static String basic(String credentials) {
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
    }

    @Test
    public void j17LoginThenCredentialsAndCookieGoWithTheNextRequest() {
        follow(6, "Authentication needed");
        type("reader");
        EMULATOR.press(Emulator.DOWN);
        type("wrong");
        EMULATOR.press(Emulator.DOWN);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded("Authentication needed");
        assertEquals(2, portal.requests("/wap/member").size());
        assertEquals(basic("reader:wrong"), portal.lastRequest("/wap/member").header("Authorization"));

        type("reader");
        EMULATOR.press(Emulator.DOWN);
        type("secret");
        EMULATOR.press(Emulator.DOWN);
        EMULATOR.press(Emulator.FIRE);
        EMULATOR.loaded("Welcome, reader.");
        String sid = portal.sessions.iterator().next();

        EMULATOR.press(Emulator.FIRE); // Members again
        EMULATOR.loaded("Your session cookie came back");
        assertTrue(EMULATOR.texts().contains("sid=" + sid));
        Portal.Request again = portal.lastRequest("/wap/member");
        assertEquals(basic("reader:secret"), again.header("Authorization"));
        assertEquals("sid=" + sid, again.header("Cookie"));
    }

    /** Sets a static field of the program as a new start of the MIDlet has it (the harness keeps the JVM's statics). */
    private static void fresh(Class<?> c, String field, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void j17SavedLoginIsLoadedAfterARestart() throws Exception {
        fresh(CredentialStore.class, "instance", null);
        follow(6, "Welcome, reader.");
        assertEquals(basic("reader:secret"), portal.lastRequest("/wap/member").header("Authorization"));
    }
}
