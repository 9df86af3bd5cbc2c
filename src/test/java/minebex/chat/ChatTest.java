/*
 * Tests drive a Chat window through its Swing components while the test itself plays the IRC
 * server over a loopback socket. Each test opens the server socket first, then calls connect,
 * which clicks Connect and accepts the client's link. The test reads the client's lines through
 * fromClient and writes server lines through toClient. Because server replies reach the window
 * through invokeLater, checks on the window go through await, which polls on the event thread. The
 * helpers build on one another: join calls connectAndList, and connectAndList calls connect.
 */
package minebex.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the chat window as a user does, against a test that plays the IRC server on the port
 * that the "localhost" entry uses.
 */
class ChatTest {
    private ServerSocket server;
    private Socket link;
    private BufferedReader fromClient;
    private PrintWriter toClient;
    private Chat chat;

    @BeforeEach
    void listen() throws Exception {
        server = new ServerSocket(9999, 1, InetAddress.getByName("127.0.0.1"));
    }

    @AfterEach
    void close() throws Exception {
        // Only tests that created a chat disconnect it, and they do so on the event thread like
        // any user action.
        if (chat != null) {
            user(chat::disconnect);
        }
        if (link != null) {
            link.close();
        }
        server.close();
    }

    /** Creates the chat as the applet host does and connects it to the test server as "tester". */
    private void connect(Chat c) throws Exception {
        chat = c;
        user(() -> {
            // A Chat started by main, or one reused after a disconnect, already has its
            // components, so init runs only for a fresh instance.
            if (chat.serverList == null) {
                chat.init();
            }
            chat.serverList.setSelectedItem("localhost");
            chat.nicknameField.setText("tester");
            chat.connectButton.doClick();
        });
        // The click has returned by now, so the client's connection waits in the backlog and
        // accept does not block for long.
        link = server.accept();
        fromClient = new BufferedReader(new InputStreamReader(link.getInputStream()));
        // Autoflush only acts on println, printf and format, which is why serverSays calls flush
        // itself after print.
        toClient = new PrintWriter(link.getOutputStream(), true);
    }

    /** Runs a user's action on the event thread. */
    private static void user(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /** Types a line in the Message field and presses Enter. */
    private void type(String text) throws Exception {
        user(() -> {
            chat.inputField.setText(text);
            chat.inputField.postActionEvent();
        });
    }

    /** Sends server lines to the client. */
    private void serverSays(String... lines) {
        for (String line : lines) {
            // The "\r\n" is written explicitly rather than through println, so each line ends with
            // IRC's CRLF on every platform.
            toClient.print(line + "\r\n");
        }
        toClient.flush();
    }

    /** Reads what the client sends until it closes the link, line ends and all. */
    private String untilClosed() throws Exception {
        StringBuilder sent = new StringBuilder();
        // Reading one char at a time up to end of stream keeps the line endings, so a test can
        // check that exactly "QUIT\r\n" was sent before the close.
        for (int ch = fromClient.read(); ch != -1; ch = fromClient.read()) {
            sent.append((char) ch);
        }
        return sent.toString();
    }

    /** Waits until the condition, read on the event thread, holds. */
    private static void await(BooleanSupplier condition) throws Exception {
        // The one-element array lets the lambda hand its result back. There are at most 100 tries,
        // the first with no sleep and each later one after 50 ms, for roughly five seconds. Any
        // invokeLater queued earlier by the reply processor runs before the check.
        boolean[] held = new boolean[1];
        for (int i = 0; i < 100 && !held[0]; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            SwingUtilities.invokeAndWait(() -> held[0] = condition.getAsBoolean());
        }
        assertTrue(held[0], "timed out");
    }

    private boolean displayShows(String line) {
        return chat.chatDisplayModel.contains(line);
    }

    private Object[] users() {
        return chat.userListModel.toArray();
    }

    /** Connects, ends the welcome and fills the channel list with #a and #b. */
    private void connectAndList() throws Exception {
        connect(new Chat());
        // These three reads skip the PASS, NICK and USER registration lines.
        for (int i = 0; i < 3; i++) {
            fromClient.readLine();
        }
        serverSays(":srv 001 tester :Welcome", ":srv 376 tester :End of /MOTD command.");
        // Reply 376 ends the welcome, and the client answers it by asking for the channel list.
        assertEquals("LIST", fromClient.readLine());
        serverSays(":srv 321 tester Channel :Users  Name",
                   ":srv 322 tester #a 2 :first", ":srv 322 tester #b 1 :second",
                   ":srv 323 tester :End of /LIST");
        await(() -> chat.channelListModel.size() == 2);
    }

    /** Lists the channels, joins #a, where the server names @op and us. */
    private void join() throws Exception {
        connectAndList();
        user(chat.joinButton::doClick);
        assertEquals("JOIN #a", fromClient.readLine());
        serverSays(":tester!u@h JOIN :#a", ":srv 353 tester = #a :@op tester",
                   ":srv 366 tester #a :End of /NAMES list.");
        await(() -> chat.userListModel.contains("@op") && chat.userListModel.contains("tester"));
    }

    @Test
    void startOpensTheWindowAndClosingItQuits() throws Exception {
        user(() -> Chat.main(new String[0]));
        Chat started = (Chat) Chat.frame.getContentPane().getComponent(0);
        user(() -> {
            assertTrue(Chat.frame.isShowing());
            // The cast to TitledBorder below fails unless every panel in the root carries a titled
            // border.
            JPanel root = (JPanel) started.getContentPane().getComponent(0);
            String[] titles = Arrays.stream(root.getComponents())
                    .map(p -> ((TitledBorder) ((JPanel) p).getBorder()).getTitle()).toArray(String[]::new);
            assertEquals(Arrays.asList("Connection", "Channels", "Users", "Chat"), Arrays.asList(titles));
        });
        connect(started);
        for (int i = 0; i < 3; i++) {
            fromClient.readLine();
        }

        // the window's own listeners, as a click on its close box runs them (the exit aside)
        user(() -> {
            // The window's listeners are called directly instead of closing the real window, so
            // the test exercises the QUIT path without a real close.
            for (WindowListener l : Chat.frame.getWindowListeners()) {
                l.windowClosing(new WindowEvent(Chat.frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        // Reading to end of stream proves both that QUIT appears exactly once and that the client
        // closed the link.
        assertEquals("QUIT\r\n", untilClosed(), "QUIT is sent once and the link closed");
        user(Chat.frame::dispose);
    }

    @Test
    void connectRegistersAndShowsWhatTheServerSays() throws Exception {
        connect(new Chat());
        assertEquals("PASS ATRC Self Voicing Chat...", fromClient.readLine());
        assertEquals("NICK tester", fromClient.readLine());
        assertEquals("USER tester nowhere.org nowhere.org :ATRC Self Voicing Chat", fromClient.readLine());

        // "PING :srv" has no prefix, so the processor gives it an empty one and passes ":srv"
        // through unchanged as the PONG argument.
        serverSays(":srv NOTICE * :*** Looking up your hostname",
                   ":srv 005 tester NICKLEN=9 CHANTYPES=# :are supported", "PING :srv");
        assertEquals("PONG :srv", fromClient.readLine());
        // The first parameter is dropped from displayed text. For 005 the parameters are tester,
        // NICKLEN=9, CHANTYPES=# and "are supported", which leaves "NICKLEN=9 CHANTYPES=# are
        // supported".
        await(() -> displayShows("Connected to Server.") && displayShows("*** Looking up your hostname")
                && displayShows("NICKLEN=9 CHANTYPES=# are supported"));
    }

    @Test
    void channelListFillsAndPickingOneFillsTheChannelField() throws Exception {
        connectAndList();
        user(() -> {
            assertEquals(Arrays.asList("#a", "#b"), Arrays.asList(chat.channelListModel.toArray()));
            assertEquals("#a", chat.channelField.getText());
            assertTrue(chat.joinButton.isEnabled());
            chat.channelList.setSelectedIndex(1);
            assertEquals("#b", chat.channelField.getText());
        });
    }

    @Test
    void joinFillsTheUsersThatFollowOthersAndPartEmptiesThem() throws Exception {
        join();
        // The repeated JOIN from other is added only once, and our own JOIN adds nothing, so the
        // list grows by one to four.
        serverSays(":other!u@h JOIN :#a", ":other!u@h JOIN :#a", ":tester!u@h JOIN :#a");
        await(() -> users().length == 4);
        user(() -> assertEquals(Arrays.asList("", "@op", "tester", "other"), Arrays.asList(users())));

        // The QUIT from op takes out the "@op" entry, as the count of two shows.
        serverSays(":other!u@h PART #a", ":op!u@h QUIT :gone");
        await(() -> users().length == 2);

        user(chat.partButton::doClick);
        assertEquals("PART #a", fromClient.readLine());
        user(() -> {
            assertEquals(0, users().length);
            assertTrue(chat.joinButton.isEnabled());
            assertFalse(chat.partButton.isEnabled());
        });
    }

    @Test
    void messagesGoToTheChannelAndOthersShowInTheSameForm() throws Exception {
        join();
        type("hello all");
        assertEquals("PRIVMSG #a :hello all", fromClient.readLine());
        // The trailing part is split off at the first " :" only, so the colon inside "hi: tester"
        // stays in the text.
        serverSays(":other!u@h PRIVMSG #a :hi: tester");
        await(() -> displayShows("<tester> hello all") && displayShows("<other> hi: tester"));
    }

    @Test
    void slashCommandsGoToTheServerExceptNickJoinAndPart() throws Exception {
        connectAndList();
        // The first line the server reads after these is TOPIC, which shows that NICK, JOIN and
        // PART typed with a slash sent nothing of their own.
        type("/NICK bob");
        type("/JOIN #b");
        type("/PART #a");
        type("/TOPIC #a :new topic");
        assertEquals("TOPIC #a :new topic", fromClient.readLine());
    }

    @Test
    void disconnectQuitsAndResetsButtonsAndLists() throws Exception {
        join();
        user(chat.disconnectButton::doClick);
        assertEquals("QUIT\r\n", untilClosed());
        user(() -> {
            assertTrue(chat.connectButton.isEnabled());
            assertFalse(chat.disconnectButton.isEnabled());
            assertFalse(chat.joinButton.isEnabled());
            assertEquals(0, chat.channelListModel.size());
            assertEquals(0, users().length);
            assertEquals("", chat.channelField.getText());
        });

        // and Connect works again
        link.close();
        // The chat keeps its components, so connect skips init and only clicks Connect again.
        connect(chat);
        assertTrue(fromClient.readLine().startsWith("PASS "));
    }

    @Test
    void theChatDisconnectsWhenTheServerClosesOrResetsTheLink() throws Exception {
        connect(new Chat());
        serverSays("ERROR :Closing Link: 127.0.0.1 (Quit)");
        link.close();
        // Waiting until no ChatThread is left shows that the listener thread ended once the link
        // closed.
        await(() -> displayShows("Closing Link: 127.0.0.1 (Quit)") && chat.connectButton.isEnabled()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ChatThread));

        // a reset link makes the QUIT fail, and Connect must still come back
        connect(chat);
        // A linger time of zero makes close reset the connection instead of ending it normally.
        link.setSoLinger(true, 0);
        link.close();
        await(() -> chat.connectButton.isEnabled() && !chat.disconnectButton.isEnabled());
    }
}
