package minebex.chat;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Command processor class for chat user commands.
 *
 *
 */
public class ChatCommandProcessor {
    private Chat chatApplet;  // keep a reference to parent Applet

    /**
     * Constructor; keeps a copy of the associated applet.
     *
     * @param inApplet chat applet reference
     *
     */
    public ChatCommandProcessor(Chat inApplet) {
        chatApplet = inApplet;
    }

    /**
     * Look for known user commands and process them.
     *
     * @param msg message to interpret for possible commands
     *
     */
    public void processCommand(String msg) {
        // The default delimiters split on whitespace. Empty or blank input makes nextToken() throw
        // NoSuchElementException, which is treated as nothing to do.
        StringTokenizer t = new StringTokenizer(msg);
        String cmd = new String();

        try {
            // look for known user commands
            cmd = t.nextToken();

            // Matching is case-sensitive, so "/nick bob" is passed to the server as "nick bob".
            if (cmd.equals("/NICK")) {
                // process as /NICK command
                System.out.println("*** nick changes not supported at this time...");
            } else if (cmd.equals("/JOIN")) {
                // process as /JOIN command
                System.out.println("*** manual join not supported at this time...");
            } else if (cmd.equals("/PART")) {
                // process as /PART command
                System.out.println("*** manual part not supported at this time...");
            } else {
                // send what the user typed, without the leading slash, since it is not a recognized command
                System.out.println("Unrecognized input command: " + cmd);

                // Drops only the leading "/": "/MODE #a +i" goes out as "MODE #a +i".
                msg = msg.substring(1, msg.length());
                chatApplet.sendToChat(msg);
            }
        } catch (NoSuchElementException e) {
            // empty input: nothing to do
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send known command strings to the server.
     * Pass.
     *
     *
     */
    public void sendPass() {
        // Sent first, ahead of NICK and USER.
        chatApplet.sendToChat("PASS ATRC Self Voicing Chat...");
    }

    /**
     * Nick.  nick should be validated beforehand...
     *
     *
     *
     * @param nick the selected nick to send
     *
     */
    public void sendNick(String nick) {
        chatApplet.sendToChat("NICK " + nick);
    }

    /**
     * User.  Sends our nick as the username, with a fixed real name.
     *
     *
     */
    public void sendUser() {
        // The nickname doubles as the username. The text after ":" is the real name and may
        // contain spaces.
        chatApplet.sendToChat("USER "+chatApplet.getNickname()+" nowhere.org nowhere.org :ATRC Self Voicing Chat");
    }

    /**
     * List channels availiable on the server.
     *
     *
     */
    public void sendList() {
        chatApplet.sendToChat("LIST");
    }

    /**
     * Join channel.
     *
     * @param channel channel to join
     *
     */
    public void sendJoin(String channel) {
        chatApplet.sendToChat("JOIN " + channel);
    }

    /**
     * Part channel.
     *
     * @param channel channel to part
     *
     */
    public void sendPart(String channel) {
        chatApplet.sendToChat("PART " + channel);
    }

    /**
     * Send a private message.
     * NickName and Channel name may be sent through this command.
     *
     * @param dest channel to receive a message
     * @param msg  message to be sent
     *
     */
    public void sendPrivmsg(String dest, String msg) {
        // The ":" marks the rest as one trailing parameter, so msg may contain spaces.
        chatApplet.sendToChat("PRIVMSG " + dest + " :" + msg);

        // you don't receive your own messages back from the IRC server, so
        // echo them to the channel
        chatApplet.writeToChatDisplay("<" + chatApplet.getNickname() + "> "
                                      + msg);
    }

    /**
     * Send a pong response.
     *
     * @param msg text to send
     */
    public void sendPong(String msg) {
        chatApplet.sendToChat("PONG " + msg);
    }

    /**
     * Send a quit command to the server.
     * Not implemented; does nothing.
     *
     * @param msg the mesage
     */
    public void sendQuit(String msg) {
    }
}
