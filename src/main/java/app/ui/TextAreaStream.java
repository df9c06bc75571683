/*
 * Output stream that buffers bytes as characters and appends them to a text area only on flush;
 * close does not flush.
 */
package app.ui;

import java.io.OutputStream;

import javax.swing.JTextArea;

public class TextAreaStream extends OutputStream
{
  private JTextArea area;
  private StringBuffer buffer;

  public TextAreaStream(JTextArea textArea)
  {
    area = textArea;
    buffer = new StringBuffer();
  }

  public void close()
  {
  }

  public void flush()
  {
    area.append(buffer.toString());
    buffer = new StringBuffer();
  }

  public void write(byte[] bytes)
  {
    write(bytes, 0, bytes.length);
  }

  public void write(byte[] bytes, int offset, int length)
  {
    for (int i = offset; i < offset + length; i++)
    {
      // Each byte becomes the char of its unsigned value, e.g. byte -61 gives char 195, so
      // multi-byte text arrives as separate characters.
      appendChar((char) (bytes[i] & 0xFF));
    }
  }

  public void appendChar(char c)
  {
    buffer.append(c);
  }

  public void write(int b)
  {
    appendChar((char) (b & 0xFF));
  }
}
