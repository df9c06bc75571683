/*
 * Thread that reads text commands line by line from a connection and acts on them. It can move an
 * element, load or append a construction, send the current construction back, log a greeting or
 * show a message. run passes an initial empty string and then each line read to handleCommand,
 * until the stream ends or a read fails, which closes the reader. Commands match by prefix, and
 * multi-line commands read their extra lines from the same reader, so run resumes after them.
 * Commands are ignored while the dispatcher is suspended.
 */
package app.ui;

import de.telnetec.api.Main;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

public class SocketCommandHandler extends Thread
{

  private static final Logger LOG = Logger
      .getLogger("de.telnetec.comm.CindySocketHandler");

  public CommBundle connection;

  public Main       main;


  public SocketCommandHandler(String string, CommBundle connection, Main main)
  {
    super(string);
    this.connection = connection;
    this.main = main;
  }

  public void run()
  {

    if (connection != null)
    {
      // The empty start value makes one pass before the first read; it matches no command prefix.
      String command = "";

      while (command != null)
      {
        handleCommand(command, connection);
        try
        {
          command = connection.reader.readLine();

        } catch (IOException e)
        {

          // A null command ends the loop, the same as end of stream.
          command = null;
          try
          {
            connection.reader.close();
          } catch (IOException e1)
          {
            LOG.debug("Cannot close Connection", e1);

          }

          LOG.debug("Connection closed", e);

        }

      }

    }

  }

  private void handleCommand(String command, CommBundle connection)
  {
    if (main.getDispatcher().suspended)
      return;

    BufferedReader reader = connection.reader;

    if (command.startsWith("move"))
    {
    	handleMove(reader);
    	return;
    }
    
    // Body lines are joined without line breaks until a line starting with "end" or end of stream.
    if(command.startsWith("cons") || command.startsWith("appe"))
    {
    	boolean isAppe = command.startsWith("appe");
    	StringBuffer buffer = new StringBuffer();
    	LOG.debug("receiving construction");
    	String line = readLineLogged(reader);
    	while(line != null && !line.startsWith("end"))
    	{
    		buffer.append(line);
    		line = readLineLogged(reader);
    	}
    	// The elements read in come from the other program: they are not sent back to it.
    	main.getDispatcher().syncing = true;
    	// The finally clause resets syncing even if loading throws.
    	try
    	{
    	if(isAppe)
    	{
    		main.loadConstructionAsync(new StringReader(buffer.toString()));
    	}
    	else
    	{
    		main.loadConstruction(new StringReader(buffer.toString()));
    	}
    	// Runs inside the try, so syncing is still true while the queue is finished for this
    	// dispatcher.
    	Dispatcher.taskQueue.finish(main.getDispatcher());
    	}
    	finally
    	{
    		main.getDispatcher().syncing = false;
    	}
    	return;
    }
    // "sync" and "fsync" reply the same way: the construction between a "construction" line and an
    // "end construction" line.
    if(command.startsWith("sync"))
    {
    	connection.writer.println("construction");
    	main.writeConstruction(connection.writer);
    	connection.writer.println("end construction");
    	return;
    }
    if(command.startsWith("fsync"))
    {
    	connection.writer.println("construction");
    	main.writeConstruction(connection.writer);
    	connection.writer.println("end construction");
    	return;
    }
    if(command.startsWith("Hi"))
    {
    	LOG.info("received Hi from server:");
    	LOG.info(command);
    	return;
    }
    if(command.startsWith("mess"))
    {
    	String message = readLineLogged(reader);
    	main.message(message);
    	return;
    }
    LOG.warn("unknown command on socket:");
    LOG.warn(command);
  }
  /**
   * Expects a name line followed by six lines of numbers. A missing or unparsable line logs an
   * error and skips the move, but the lines already read stay consumed.
   */
  private void handleMove(BufferedReader reader)
  {

  	// element name, then six coordinate lines
  	LOG.debug("move");     
  	try
  	{
  		String name = reader.readLine();
  		double a = readDouble(reader);
  		double b = readDouble(reader);
  		double c = readDouble(reader);
  		double d = readDouble(reader);
  		double e = readDouble(reader);
  		double f = readDouble(reader);
  		main.moveElementTo(name, new Vec(a, b, c, d, e, f));
  	} catch (IOException e2)
  	{
  		LOG.error("malformed command on socket", e2);
  	} catch (NumberFormatException e3)
  	{
  		LOG.error("cannot addScriptAndParse coordinates", e3);
  	}  	
  }
  /**
   * Reads one line and parses it as a double. End of stream is reported as an IOException.
   */
  private double readDouble(BufferedReader reader) throws IOException
  {
	  // At end of stream readLine returns null. That is turned into an IOException so the caller's
	  // catch handles it, instead of parseDouble failing on null.
	  String line = reader.readLine();
	  if (line == null)
		  throw new IOException("end of stream");
	  return Double.parseDouble(line);
  }
  /**
   * Returns null on a read error, which ends the construction loop the same way end of stream
   * does.
   */
  private String readLineLogged(BufferedReader reader)
  {
	  String line = null;
	  try
	  {
		  line = reader.readLine();
		  LOG.debug(line);
	  }
	  catch(IOException e)
	  {
		  LOG.error("construction does not end",e);
	  }
	  return line;
  }
   
}
