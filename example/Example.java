import com.rallemex.util.UTF8Reader;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Decodes the file named on the command line and prints whether it was UTF-8, then its text.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		UTF8Reader reader = new UTF8Reader();
		char[] text;
		try (InputStream in = new FileInputStream(args[0])) {
			text = reader.decode(in);
		}
		// The flag describes the most recent decode call, so it is read only after decoding
		// finishes.
		System.out.println("UTF-8: " + reader.isUnicode());
		System.out.println(new String(text));
	}
}
