import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
	public static final char[] charBuffer = new char[]{'\u0000'};

	public static Image loadImage(String path) {
		Image image = null;

		try {
			image = Image.createImage(path);
		} catch (IOException e) {
			System.out.println("load image(" + path + ") error.");
			e.printStackTrace();
		}

		return image;
	}

	public static DataTable loadScript(String scriptPath) {
		DataTable table = new DataTable();

		try {
			InputStream is = charBuffer.getClass().getResourceAsStream(scriptPath);
			DataInputStream dis = new DataInputStream(is);
			table.values = new int[dis.readShort()];
			table.names = new String[dis.readShort()];
			table.instructions = new short[dis.readInt()];

			int count;
			for(count = 0; count < table.values.length; ++count) {
				table.values[count] = dis.readInt();
			}

			for(count = 0; count < table.names.length; ++count) {
				table.names[count] = dis.readUTF();
			}

			for(count = 0; count < table.instructions.length; ++count) {
				table.instructions[count] = dis.readShort();
			}

			dis.close();
			is.close();
		} catch (Exception e) {
			System.out.println("read script file error!");
			e.printStackTrace();
			return null;
		}

		return table;
	}
}
