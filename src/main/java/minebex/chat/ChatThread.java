package minebex.chat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;

public class ChatThread extends Thread
{

	protected Chat chatApplet;
	protected DataInputStream sin;
	protected ChatReplyProcessor msgProcessor;
	
	public ChatThread( Socket s, Chat chatApplet ) {
		this.chatApplet = chatApplet;
		msgProcessor = chatApplet.getReplyProcessor();
		
		BufferedReader breader;
		
		try {
			sin = new DataInputStream( new BufferedInputStream( s.getInputStream() ) );
			breader = new BufferedReader( new InputStreamReader( s.getInputStream() ) );
		}
		catch( IOException e ) {
			System.err.println( "Listener thread can't open input stream: " + e );
			return;
		}
		
		// Starts itself only after the input stream opens; an IOException above returns first, so
		// no listener runs.
		this.start();
	}
	
	@Override
	public void run()
	{
		String line;
		
		try
		{
			while( true )
			{
				if( chatApplet.isConnected() )
				{
					line = sin.readLine();
					// null is the end of the stream: the server has closed the link
					if( line == null ) {
						chatApplet.disconnect();
						break;
					}
					msgProcessor.processReply( line );
				}
			}
		}
		catch( SocketException se ) {
			// Only socket errors are reported to the display; every error disconnects.
			chatApplet.writeToChatDisplay( "Error: Socket closed." );
			chatApplet.disconnect();
			se.printStackTrace();
		}
		catch( Exception e ) {
			System.err.println( "Exception reading from input\n" );
			e.printStackTrace();
			chatApplet.disconnect();
		}
		finally
		{
			// Runs on every exit from the loop.
			chatApplet.clearInputText();
			chatApplet.closeOutput();
		}
	}
}
