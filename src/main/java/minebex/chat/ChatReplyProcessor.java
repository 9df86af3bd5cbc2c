package minebex.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Reply processor class for the lines that the IRC server sends.
 *
 *
 */
public class ChatReplyProcessor {
    private Chat chatApplet;  // keep a reference to parent Applet

    /**
     * Constructor; keeps a copy of the associated applet.
     *
     * @param inApplet chat applet reference
     *
     */
    public ChatReplyProcessor(Chat inApplet) {
        chatApplet = inApplet;
    }

    /**
     * Look for known server replies and pass them on to the applet.
     * Called from the listener thread; the applet is updated on the Swing event thread.
     *
     * @param reply line read from the server
     *
     */
    public void processReply(String reply) {
        // A reply is ":prefix COMMAND params :trailing"; the prefix is optional and only the
        // trailing parameter may contain spaces. A reply without a prefix gets an empty one.
        String[] parts = (reply.startsWith(":") ? reply : ": " + reply).split(" ", 3);
        final String nick = parts[0].substring(1).split("!")[0];
        final String cmd = parts.length > 1 ? parts[1] : "";
        final String rest = parts.length > 2 ? parts[2] : "";

        final List<String> params = new ArrayList<String>();
        String[] halves = (" " + rest).split(" :", 2);
        StringTokenizer t = new StringTokenizer(halves[0]);
        while (t.hasMoreTokens()) {
            params.add(t.nextToken());
        }
        if (halves.length > 1) {
            params.add(halves[1]);
        }
        // the readable text: the parameters after the first, which is mostly our own nick
        final String text = String.join(" ",
                params.subList(params.size() > 1 ? 1 : 0, params.size()));

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (cmd.equals("PING")) {
                    // answer with the PING's own argument, or the server drops the link
                    chatApplet.getCommandProcessor().sendPong(rest);
                } else if (cmd.equals("376") || cmd.equals("422")) {
                    // end of the welcome (end of MOTD, or no MOTD): ask for the channels
                    chatApplet.getChannelList();
                } else if (cmd.equals("321")) {
                    chatApplet.startChannelList();
                } else if (cmd.equals("322")) {
                    chatApplet.addChannelToList(params.get(1));
                } else if (cmd.equals("323")) {
                    chatApplet.endChannelList();
                } else if (cmd.equals("353")) {
                    // names as sent, operators with their "@"
                    StringTokenizer names = new StringTokenizer(params.get(params.size() - 1));
                    while (names.hasMoreTokens()) {
                        chatApplet.addUserToList(names.nextToken());
                    }
                } else if (cmd.equals("366")) {
                    chatApplet.endUserList();
                } else if (cmd.equals("JOIN")) {
                    // our own JOIN needs nothing: the names reply that follows lists us
                    if (!nick.equals(chatApplet.getNickname()) && !chatApplet.isUserInList(nick)) {
                        chatApplet.addUserToList(nick);
                    }
                } else if (cmd.equals("PART") || cmd.equals("QUIT")) {
                    chatApplet.removeUserFromList(nick);
                } else if (cmd.equals("PRIVMSG")) {
                    // the form in which sendPrivmsg echoes our own lines
                    chatApplet.writeToChatDisplay("<" + nick + "> " + params.get(params.size() - 1));
                } else {
                    chatApplet.writeToChatDisplay(text);
                }
            }
        });
    }
}
