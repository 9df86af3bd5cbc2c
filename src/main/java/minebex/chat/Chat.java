package minebex.chat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * IRC client applet.
 */
public class Chat extends JApplet {
    static JFrame frame;
    private ChatCommandProcessor chatCommandProcessor;
    private ChatReplyProcessor chatReplyProcessor;
    private ChatThread chatThread;
    private Chat theChat;
    private String nickName;
    private String channelName;
    // network connection and streams
    protected Socket s;
    protected DataInputStream in;
    protected DataOutputStream out;
    // selected server host and the text last taken from the input box
    private String hostname;
    private String message;
    //displays chat messages
    protected JList chatDisplay;
    protected DefaultListModel chatDisplayModel;
    protected JScrollPane userScrollPane;
    protected JScrollPane channelScrollPane;
    protected JScrollPane chatScrollPane;
    protected JButton connectButton;
    protected JButton disconnectButton;
    protected JButton joinButton;
    protected JButton partButton;
    protected JTextField inputField;
    protected JTextField nicknameField;
    protected JComboBox serverList;
    protected JTextField channelField;
    //the list of channels
    protected JList channelList;
    protected DefaultListModel channelListModel;
    protected DefaultListModel workingListModel;
    protected JPanel channelsPanel;
    //the list of users on the current channel
    protected JList userList;
    protected DefaultListModel userListModel;
    protected DefaultListModel workingUserListModel;
    protected JPanel usersPanel;
    protected JPanel chatPanel;
    /**
     * whether or not the applet is currently connected to a server
     */
    protected boolean connected = false;

    /**
     * Run the applet in a window of its own, doing the applet host's part.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        final Chat chat = new Chat();
        frame = new JFrame("ATRC Self Voicing Chat");
        chat.init();
        frame.getContentPane().add(chat);
        // closing the window stops and destroys the applet, which disconnects, then exits
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                chat.stop();
                chat.destroy();
            }
        });
        frame.pack();
        frame.setVisible(true);
        chat.start();
    }

    /**
     * Called by the environment to initialize the applet.
     */
    public void init() {
        System.out.println("initializing...");

        //reference self
        theChat = this;
        // get a fresh command processor
        chatCommandProcessor = new ChatCommandProcessor(this);
        //get a fresh reply processor
        chatReplyProcessor = new ChatReplyProcessor(this);

        layOutComponents();
    }

    /**
     * Called by the environment to start the applet execution.
     */
    public void start() {
        System.out.println("starting...");
        // Focus starts on the server box so a host is picked first.
        serverList.requestFocus();
    }

    /**
     * Called by the environment to stop the applet execution.
     */
    public void stop() {
        System.out.println("stopping... ");

        // Leaving the page ends the IRC session; start() does not reconnect.
        disconnect();
    }

    /**
     * Called by the environment to destroy the applet.
     */
    public void destroy() {
        System.out.println("preparing for unloading...");

        // When stop() has already disconnected, the connected check makes this call do nothing.
        disconnect();
    }

    /**
     * Disconnect from irc server.
     * Cleans up connections.
     * reset button's and lists to start values
     *
     *
     */
    public void disconnect() {
        // Clearing connected first makes a second call a no-op, so stop() followed by destroy()
        // sends QUIT only once.
        if (connected) {
            connected = false;

            writeToChatDisplay("Disconnecting from Server.");

            // If any step in this block throws, the button resets are skipped.
            try {
                // Closing out flushes the buffered QUIT, so the stream has to be closed before the
                // socket. That fails when the server has already dropped the link; the rest still
                // has to run.
                try {
                    out.writeBytes("QUIT\r\n");
                    out.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
                // The listener also calls this; stopping itself here would skip the rest.
                if (chatThread != Thread.currentThread()) {
                    chatThread.stop();
                }
                s.close();

                // reset components to original states

                connectButton.requestFocus();
                joinButton.setEnabled(false);

                connectButton.setEnabled(true);
                disconnectButton.setEnabled(false);
            } catch (Exception e) {
                System.err.println(e);
            }

            // Outside the try, so the channel list and field are cleared even when closing the
            // connection threw.
            channelListModel.removeAllElements();
            userListModel.removeAllElements();
            channelField.setText("");
        }
    }

    /**
     * Send a message.
     *
     * @param message message to send
     *
     */
    public void sendToChat(String message) {
        try {
            // IRC lines end in CRLF. The stream is buffered, so flush() is what puts the line on
            // the socket. Any failure is printed and the message dropped without telling the
            // caller.
            out.writeBytes(message + "\r\n");
            out.flush();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Write a message out the display.
     *
     * @param message message to write to console (GUI)
     *
     */
    public void writeToChatDisplay(String message) {
        /*
         * Put the new message in the text window
         */

        chatDisplayModel.addElement(message);
        // The model holds at least one element after addElement, so size - 1 is a valid index.
        // This keeps the newest line scrolled into view.
        chatDisplay.ensureIndexIsVisible(chatDisplayModel.getSize() - 1);

        chatScrollPane.validate();
    }

    /**
     * Return the chat display list.
     *
     *
     */
    public JList getChatDisplay() {
        return chatDisplay;
    }

    /**
     * Return the ChatCommandProcessor.
     *
     * @return chat command processor object
     *
     */
    public ChatCommandProcessor getCommandProcessor() {
        return chatCommandProcessor;
    }

    /**
     * Return the ChatReplyProcessor.
     *
     * @return chat reply processor object
     *
     */
    public ChatReplyProcessor getReplyProcessor() {
        return chatReplyProcessor;
    }

    /**
     * Return the nickname currently in use.
     *
     * @return string containing our nick
     *
     */
    public String getNickname() {
        return nickName;
    }

    /**
     * Set the focus back to the input field.
     *
     *
     */
    public void setInputFocus() {
        inputField.requestFocus();
    }

    /**
     * Clear the data in the input field.
     *
     *
     */
    public void clearInputText() {
        inputField.setText("");
    }

    /**
     * Is the applet currently connected.
     *
     * @return boolean value indicating if we're connected
     *
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Closes the output stream.
     */
    public void closeOutput() {
        try {
            out.close();
        } catch (IOException e) {
            System.err.println("IOException in thread\n");
            System.err.println(e);
        }
    }

    /**
     * Set the applet's channel field.
     *
     * @param name name of channel to join
     *
     */
    public void setChannelField(String name) {
        channelField.setText(name);
    }

    /**
     * Request the channel list from the server.
     *
     *
     */
    public void getChannelList() {
        chatCommandProcessor.sendList();
    }

    /**
     * Start populating channel list.
     *
     *
     */
    public void startChannelList() {
        // LIST replies collect in a fresh model while the displayed list keeps its old contents
        // until endChannelList() swaps it in.
        workingListModel = new DefaultListModel<String>();
    }

    /**
     * Add a channel to the working channel list.
     *
     * @param channel name of channel to add to working list (not displayed yet)
     *
     */
    public void addChannelToList(String channel) {
        // Needs a working model. The one created in layOutComponents() is used if
        // startChannelList() has not run.
        workingListModel.addElement(channel);
    }

    /**
     * End populating channel list.
     * Select the first element, copy it to the channel field and enable the join button
     *
     *
     */
    public void endChannelList() {
        // The working model becomes the displayed one. startChannelList() therefore makes a new
        // model rather than clearing this one. Join is enabled here whatever the list holds, but
        // only while connected, so not for the blank startup entry.
        channelListModel = workingListModel;
        channelList.setModel(channelListModel);
        // Setting a new model clears the selection, so selecting index 0 fires the selection
        // listener, which also copies the value into the channel field.
        channelList.setSelectedIndex(0);
        setChannelField((String)channelList.getSelectedValue());
        joinButton.setEnabled(connected);
    }

    /**
     * Add a user to the user list.
     *
     * @param user name of user to add to working user list
     *
     */
    public void addUserToList(String user) {
        userListModel.addElement(user);
        userScrollPane.validate();
    }

    /**
     * Remove a user from the user list.
     *
     * @param user name of user to remove from working user list
     *
     */
    public void removeUserFromList(String user) {
        // removeElement drops only the first match. An operator listed as "@nick" is removed on
        // the second try. A nick present in both forms loses only the bare entry.
        if (!userListModel.removeElement(user)) {
            userListModel.removeElement("@" + user); // try again with the @ operator prefix
        }

        userScrollPane.validate();
    }

    /**
     * Check if a user is in the user list.
     *
     * @param user name of user to check for
     * @return true if the user is in the list or false if not
     *
     */
    public boolean isUserInList(String user) {
        // Matching is exact, so an operator stored as "@nick" is not found by "nick".
        if (userListModel.indexOf(user) == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Finalize the working user list.
     * Set the default selected element
     *
     *
     */
    public void endUserList() {
        userList.setSelectedIndex(0);
    }

    /**
     * Lay out all the Swing components.
     * Most of this is GUI cruft
     *
     *
     */
    private void layOutComponents() {
        Container contentPane = getContentPane();

        // This one GridBagLayout instance is set on the root panel and on each inner panel. It
        // keeps constraints per component, so the panels share it.
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every component, so each field keeps its last value
        // until reassigned. Insets and anchor in particular carry forward to later components.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(1, 1, 1, 1); // padding

        JPanel rootPanel = new JPanel();
        rootPanel.getAccessibleContext()
                .setAccessibleDescription("main layout panel");
        // This BoxLayout is replaced by the GridBagLayout set below; only the border stays.
        rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
        rootPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "ATRC Self Voicing Chat", TitledBorder.CENTER,
                TitledBorder.TOP));

        //formating for rootPanel
        rootPanel.setLayout(gridbag);

        contentPane.add(rootPanel);

        //creation of connection panel

        JPanel connectionPanel = new JPanel();
        connectionPanel.getAccessibleContext()
                .setAccessibleDescription("connection information");
        connectionPanel.setLayout(new BoxLayout(connectionPanel, BoxLayout.Y_AXIS));
        connectionPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Connection"));

        //configure connectionPanel
        c.weightx = 0.1;
        // Root grid: row 0 holds the connection, channels and users panels in columns 0 to 2, with
        // horizontal weights 0.1, 0.1 and 0.8. Row 1 holds the chat panel.
        c.weighty = 0.4;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(connectionPanel, c);
        rootPanel.add(connectionPanel);

        //formating of connection panel
        connectionPanel.setLayout(gridbag);

        // create the channelsPanel components

        channelsPanel = new JPanel();
        channelsPanel.getAccessibleContext()
                .setAccessibleDescription("channel information");
        channelsPanel.setLayout(new BoxLayout(channelsPanel, BoxLayout.Y_AXIS));
        channelsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Channels"));

        //configure channelsPanel

        c.weightx = 0.1;
        c.weighty = 0.4;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(channelsPanel, c);
        rootPanel.add(channelsPanel);

        //configure formating of channelsPanel

        channelsPanel.setLayout(gridbag);

        //create usersPanel
        JPanel usersPanel;
        usersPanel = new JPanel();
        usersPanel.getAccessibleContext()
                .setAccessibleDescription("channel user list");
        usersPanel.setLayout(new BorderLayout());
        usersPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Users"));

        c.weightx = 0.8;
        c.weighty = 0.4;
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(usersPanel, c);
        rootPanel.add(usersPanel);

        //configure usersPanel
        usersPanel.setLayout(gridbag);

        //set up the JPanel to contain the chat interface

        chatPanel = new JPanel();
        chatPanel.getAccessibleContext()
                .setAccessibleDescription("the chat itself");
        chatPanel.setLayout(new BorderLayout());
        chatPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Chat"));

        //configure chatPanel

        c.weightx = 1.0;
        // Vertical weight 0.6 against 0.4 for the top row gives the chat area most of the extra
        // height. Gridwidth 3 spans the three panels above.
        c.weighty = 0.6;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(chatPanel, c);
        rootPanel.add(chatPanel);

        //configure chatPanel
        chatPanel.setLayout(gridbag);

        //create combo box of servers
        serverList = new JComboBox<String>();
        // Editable, so any host name can be typed; getSelectedItem() then returns the typed text.
        serverList.setEditable(true);
        serverList.setAlignmentX(Component.LEFT_ALIGNMENT);
        serverList.getAccessibleContext().setAccessibleName("Server list");

        //configure serverList
        c.weightx = 1.0;
        // Connection panel rows: 0 server label, 1 server box, 2 nickname label, 3 nickname field,
        // 4 Connect and Disconnect in columns 0 and 1.
        c.weighty = 0.3;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(serverList, c);
        connectionPanel.add(serverList);

        //fill serverList
        serverList.addItem("ca.undernet.org");
        serverList.addItem("irc.openface.ca");
        serverList.addItem("us.dal.net");
        serverList.addItem("ircnet.sprynet.com");
        serverList.addItem("irc.au.net");
        serverList.addItem("irc.stealth.net");
        serverList.addItem("irc.funet.fi");
        // ConnectAction connects to this entry on port 9999 instead of 6667.
        serverList.addItem("localhost");

        //create the serverList label
        JLabel serverLabel = new JLabel("Server:");
        serverLabel.getAccessibleContext().setAccessibleName("Server list");
        serverLabel.getAccessibleContext()
                .setAccessibleDescription("list of available servers");
        serverLabel.setLabelFor(serverList);
        // Mnemonics in use are S, N, C, D, L, A, J, P, U and G; a new one must not reuse them.
        serverLabel.setDisplayedMnemonic('S');
        serverLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        //configure
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(serverLabel, c);
        connectionPanel.add(serverLabel);

        /*
           Create and add the nickname field
         */

        nicknameField = new JTextField();

        //configure
        c.weightx = 0.5;
        c.weighty = 0.3;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(nicknameField, c);
        connectionPanel.add(nicknameField);

        /*
           Create and add the nickname label
         */
        JLabel nicknameLabel = new JLabel("Nickname:");
        nicknameLabel.setLabelFor(nicknameField);
        nicknameLabel.getAccessibleContext().setAccessibleName("Nickname field");
        nicknameLabel.getAccessibleContext()
                .setAccessibleDescription("nickname entry field");
        nicknameLabel.setDisplayedMnemonic('N');
        nicknameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        //configure
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        // The larger top inset sets the nickname group apart. It also applies to the Connect and
        // Disconnect buttons, until channelField resets it.
        c.insets = new Insets(11, 1, 1, 1);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(nicknameLabel, c);
        connectionPanel.add(nicknameLabel);

        //create the connect button
        connectButton = new JButton("Connect");
        connectButton.getAccessibleContext()
                .setAccessibleDescription("connect to selected server");
        connectButton.setMnemonic('C');

        //connectButton add action
        connectButton.addActionListener(new ConnectAction());

        //configure connectButton
        c.weightx = 0.5;
        c.weighty = 0.3;
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(connectButton, c);
        connectionPanel.add(connectButton);

        //create the disconnect button
        disconnectButton = new JButton("Disconnect");
        disconnectButton.getAccessibleContext()
                .setAccessibleDescription("disconnect from server");
        disconnectButton.setMnemonic('D');

        //disconnectButton add action
        disconnectButton.addActionListener(new DisconnectAction());
        disconnectButton.setEnabled(false); // default

        //configure disconnectButton

        c.weightx = 0.5;
        c.weighty = 0.3;
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(disconnectButton, c);
        connectionPanel.add(disconnectButton);

        //configure channelField
        channelField = new JTextField();
        c.weightx = 1.0;
        c.weighty = 0.1;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.gridheight = 1;
        // Restores the one-pixel padding after the nickname and button rows.
        c.insets = new Insets(1, 1, 1, 1);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(channelField, c);
        channelsPanel.add(channelField);

        // create the channelField label

        JLabel channelLabel = new JLabel("Channel:");
        channelLabel.getAccessibleContext().setAccessibleName("Channel");
        channelLabel.getAccessibleContext()
                .setAccessibleDescription("selected channel");
        channelLabel.setLabelFor(channelField);
        channelLabel.setDisplayedMnemonic('L');
        channelLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        //configure
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(channelLabel, c);
        channelsPanel.add(channelLabel);

        //create channel list

        channelListModel = new DefaultListModel<String>();
        workingListModel = new DefaultListModel<String>();
        channelList = new JList<String>(channelListModel);

        channelScrollPane = new JScrollPane(channelList);

        // configure channelScrollPane
        c.weightx = 1.0;
        c.weighty = 0.8;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(channelScrollPane, c);
        channelsPanel.add(channelScrollPane);

        //create and add the available channels label

        JLabel channelsLabel = new JLabel("Available Channels:");
        channelsLabel.getAccessibleContext()
                .setAccessibleName("Available channels");
        channelsLabel.getAccessibleContext()
                .setAccessibleDescription("list of available channels");
        channelsLabel.setLabelFor(channelList);
        channelsLabel.setDisplayedMnemonic('A');
        channelsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        //configure

        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(channelsLabel, c);
        channelsPanel.add(channelsLabel);

        //create join button

        joinButton = new JButton("Join channel");
        joinButton.getAccessibleContext()
                .setAccessibleDescription("join selected channel");
        joinButton.setMnemonic('J');

        //add listener

        joinButton.addActionListener(new JoinAction());
        joinButton.setEnabled(false); //default

        //configure joinButton
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(joinButton, c);
        channelsPanel.add(joinButton);

        //create part button

        partButton = new JButton("Part channel");
        partButton.getAccessibleContext()
                .setAccessibleDescription("leave the current channel");
        partButton.setMnemonic('P');

        //partButton add listener
        partButton.addActionListener(new PartAction());

        //configure
        c.weightx = 0.5;
        c.weighty = 0.1;
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(partButton, c);
        channelsPanel.add(partButton);

        //create user list
        userListModel = new DefaultListModel<String>();
        workingUserListModel = new DefaultListModel<String>();
        userList = new JList<String>(userListModel);
        userScrollPane = new JScrollPane(userList);
        userScrollPane.getAccessibleContext().setAccessibleName("user list pane");
        userScrollPane.getAccessibleContext()
                .setAccessibleDescription("scroll pane for user list");

        //configure
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(userScrollPane, c);
        usersPanel.add(userScrollPane);

        //create and add the User list label

        JLabel usersLabel = new JLabel("Users:");
        usersLabel.getAccessibleContext().setAccessibleName("User list");
        usersLabel.getAccessibleContext()
                .setAccessibleDescription("list of users on this channel");
        usersLabel.setLabelFor(userList);
        usersLabel.setDisplayedMnemonic('U');
        usersLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        //configure
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(usersLabel, c);
        usersPanel.add(usersLabel);

        // now create the chat display list and input field (outter field)

        chatDisplayModel = new DefaultListModel<String>();
        chatDisplay = new JList<String>(chatDisplayModel);

        chatDisplay.getAccessibleContext().setAccessibleName("chat output");
        chatDisplay.getAccessibleContext()
                .setAccessibleDescription("chat output display");
        // Disabled so chat lines cannot be selected; the list still shows its contents.
        chatDisplay.setEnabled(false);

        chatScrollPane = new JScrollPane(chatDisplay);

        chatScrollPane.getAccessibleContext().setAccessibleName("chat pane");
        chatScrollPane.getAccessibleContext()
                .setAccessibleDescription("scroll pane for chat output");

        //configure chatScrollPane
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        // Ten rows of height keep the scroll pane above the input row at gridy 10.
        c.gridheight = 10;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(chatScrollPane, c);
        chatPanel.add(chatScrollPane);

        //create input field
        inputField = new JTextField();

        //inputField add listener
        inputField.addActionListener(new InputAction());

        //configure
        c.weightx = 0.95;
        c.weighty = 0.1;
        c.gridx = 1;
        c.gridy = 10;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(inputField, c);
        chatPanel.add(inputField);

        //create message input label
        JLabel inputLabel = new JLabel("Message:");
        inputLabel.getAccessibleContext().setAccessibleName("Message input");
        inputLabel.getAccessibleContext()
                .setAccessibleDescription("message input field");
        inputLabel.setLabelFor(inputField);
        inputLabel.setDisplayedMnemonic('G');

        //add to screen
        c.weightx = 0.05;
        c.weighty = 0.1;
        c.gridx = 0;
        c.gridy = 10;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        // The anchor stays EAST for anything added after this label.
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(inputLabel, c);
        chatPanel.add(inputLabel);

        // keep the channel field in step with the channel list selection,
        // then start with empty channel and user lists
        ListSelectionListener channelSelector = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The cast holds because this listener is registered only on channelList.
                JList<String> cList = (JList<String>)e.getSource();
                setChannelField(cList.getSelectedValue());
            }
        };
        channelList.addListSelectionListener(channelSelector);
        // Starts with one blank channel entry. endChannelList() selects it and empties the
        // channel field; Join stays disabled until connected.
        startChannelList();
        addChannelToList("");

        endChannelList();
        // The user list starts with one blank row.
        addUserToList("");
    }
    /**
     * Connect button's action listener
     */
    public class ConnectAction implements ActionListener {
        /**
         * defines the action performed by the connect button
         *
         * @param ae action event produced by an action
         */
        public void actionPerformed(ActionEvent ae) {
            // 6667 is the standard IRC port. Any host but "localhost", including typed ones, uses
            // it.
            int port = 6667; //ircd default port
            //store hostname
            hostname = (String)serverList.getSelectedItem();

            // The comparison is exact and case-sensitive.
            if (hostname.equals("localhost")) {
                port = 9999;
            }

            try {
                s = new Socket(hostname, port);
                // The stored self reference is passed here because inside this inner class "this"
                // is the listener, not the applet.
                chatThread = new ChatThread(s, theChat);
                // The output stream must exist before connected is set, because disconnect()
                // writes QUIT to it whenever connected is true. A failure while opening the socket
                // or its streams leaves connected false.
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                //indicate application is communicating with server
                connected = true;
                //change focus to channel list
                channelList.requestFocus();
                //enable components
                disconnectButton.setEnabled(true);
                connectButton.setEnabled(false);

                writeToChatDisplay("Connected to Server.");
                //get nick name
                nickName = nicknameField.getText();

                //send information to the server
                chatCommandProcessor.sendPass();
                // Registration goes out as PASS, NICK, USER. sendUser() reads the nickname back
                // through getNickname(), so nickName must be assigned before it runs. The field
                // text is sent as is, even when empty.
                chatCommandProcessor.sendNick(nickName);
                chatCommandProcessor.sendUser();
            }
            catch (NoRouteToHostException e) {
                writeToChatDisplay("Unable to connect to server.");
                return;
            }
            catch (UnknownHostException uhe) {
                writeToChatDisplay("Unable to connect to server.");
                System.err.println("UnknownHostException\n");
                System.err.println(uhe);
            }
            catch (IOException ioe) {
                System.err.println("IOException\n");
                System.err.println(ioe);
            }
            catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    /**
     * Disconnect button's action listener.
     */
    public class DisconnectAction implements ActionListener {
        /**
         * Defines the action performed by the disconnect button.
         *
         * @param ae action event
         */
        public void actionPerformed(ActionEvent ae) {
            disconnect();
        }
    }

    /**
     * Join button's action listener.
     */
    public class JoinAction implements ActionListener {
        /**
         * button's actions.
         *
         * @param ae action event produced by an action
         */
        public void actionPerformed(ActionEvent ae) {
            //retrive the channel name from the display field
            channelName = channelField.getText();

            // send join command to server
            chatCommandProcessor.sendJoin(channelName);

            //shift focus
            inputField.requestFocus();

            //set button default
            partButton.setEnabled(true);
            // Buttons switch as soon as JOIN is sent; no server reply is awaited. channelName is
            // kept for PART and for plain messages.
            joinButton.setEnabled(false);
        }
    }

    /**
     * Part button's action listener.
     */
    public class PartAction implements ActionListener {
        /**
         * button's actions.
         *
         * @param ae action event trigered by a part
         */
        public void actionPerformed(ActionEvent ae) {
            //sanity check
            if (channelName != null && !channelName.equals("")) {
                //send part command
                chatCommandProcessor.sendPart(channelName);

                //reset current channel name
                channelName = "";

                //reset user list
                userListModel.removeAllElements();
                //shift focus
                channelList.requestFocus();
                //configure buttons
                joinButton.setEnabled(true);
                // Runs only with a joined channel name. Resetting it to "" makes a repeated Part
                // do nothing. The user list is emptied locally without waiting for the server.
                partButton.setEnabled(false);
            }
        }
    }

    /**
     * Input form's action listener
     */
    public class InputAction implements ActionListener {
        /**
         * Defines the action performed by the message field.
         *
         * @param e action event created by a submit
         */
        public void actionPerformed(ActionEvent e) {
            // retrive message from the field
            message = inputField.getText();

            //check if was mesage or command
            if (message.startsWith("/")) {
                // Text starting with "/" goes to the command processor. Anything else is sent as a
                // PRIVMSG to the channel last joined.
                chatCommandProcessor.processCommand(message);
            } else {
                chatCommandProcessor.sendPrivmsg(channelName, message);
            }

            //reset field
            inputField.setText("");
            //shift focus
            inputField.requestFocus();
        }
    }
}
