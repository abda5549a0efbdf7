/*
 * Loads a bitmap font resource into a table from character code to packed 1-bit glyph rows, and
 * draws text by unpacking each glyph into a shared ARGB buffer that is painted as an image. Cells
 * are square, so every character moves the pen by one fixed width. Drawing works only when the
 * alpha flag was set, which is the only case that allocates the buffer.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{

	private Hashtable glyphs;
	private int[]     pixelBuffer;
	private int       glyphSize;
	private int       rowBytes;
	private int       charWidth, charHeight;
	private boolean   antialias;

	/**
	 * 全角数字字符表
	 */
	public static final String[] FULL_WIDTH_DIGITS = {"０","１","２","３","４","５","６","７","８","９"};


	public BitmapFont( String filePath, boolean hasAlpha )
	{
		antialias = hasAlpha;
		glyphs = new Hashtable();
		load( filePath );
	}


	/**
	 * Reads a short glyph count, an unsigned byte glyph size, then for each glyph a short
	 * character code and that many bytes; on an IOException the glyphs read so far remain in the
	 * table.
	 */
	private void load( String filePath )
	{
		InputStream is = getClass().getResourceAsStream( filePath );
		DataInputStream dis = new DataInputStream( is );
		try
		{
			//  字符数量
			short size = dis.readShort();

			//  单一图字大小
			glyphSize = dis.readUnsignedByte();

			//  设置行字节数
			if( glyphSize <= 32 )
			{
				rowBytes = 2;
			}
			else if( glyphSize == 128 )
			{
				rowBytes = 4;
			}
			else if( glyphSize == 288 )
			{
				rowBytes = 6;
			}
			else if( glyphSize == 512 )
			{
				rowBytes = 8;
			}

			//  设置宽高
			charWidth = glyphSize / rowBytes;
			// Both sides come from the same division, e.g. 288 bytes with 6 bytes per row gives 48
			// rows and a cell 48 pixels wide.
			charHeight = glyphSize / rowBytes;

			//  预创建  rgb 缓冲区
			if( antialias )
			{
				// Sized for one full unpacked cell at rowBytes times 8 pixels per row; drawChar
				// reuses it for every character.
				pixelBuffer = new int[ ( rowBytes << 3 ) * charHeight ];
			}

			//  填充字符
			for( int i = 0; i < size; i++ )
			{
				Short c = new Short( dis.readShort() );
				byte[] data = new byte[glyphSize];
				dis.readFully( data );
				glyphs.put( c, data );
			}

			//  释放资源输入流
			dis.close();
			is.close();
			is = null;
			dis = null;
		}
		catch( IOException e )
		{
			System.out.println( "FontLib.loadFont() error!" );
			e.printStackTrace();
		}
	}


	// 绘制单个字符
	public void drawChar( char c, int x, int y, int color, Graphics g )
	{
		if( !antialias )
		{
			return;
		}
		int index = 0;
		byte[] data = (byte[]) glyphs.get( new Short( (short) c ) );
		if( data != null )
		{
			for( int r = 0; r < charHeight; r++ )
			{
				for( int b = 0; b < rowBytes; b++ )
				{

					for( int i = 0; i < 8; i++ )
					{
						pixelBuffer[index] = 0;
						// Bits are read from 0x80 down, so bit 0x80 is the leftmost pixel. Set
						// bits take the color, which needs a nonzero alpha byte to show, and clear
						// bits stay transparent zero.
						if( ( data[r * rowBytes + b] & ( 0x80 >> i ) ) != 0 )
						{
							pixelBuffer[index] = color;
						}
						index++;
					}
				}
			}
			// Through an image, which MicroEmulator blends and clips; its drawRGB does neither.
			g.drawImage( Image.createRGBImage( pixelBuffer, rowBytes << 3, charHeight, true ), x, y, Graphics.TOP | Graphics.LEFT );
			return;
		}

	}


	// 显示字符串
	public void drawString( String text, int x, int y, int color, Graphics g )
	{
		if( text == null )
		{
			return;
		}
		char[] textChar = text.toCharArray();
		for( int i = 0; i < textChar.length; i++ )
		{
			drawChar( textChar[i], x, y, color, g );
			// The pen moves on even when the character has no glyph, leaving a blank cell.
			x += getCharWidth();
		}
		textChar = null;
	}


	// 显示多行字符串，遇到分隔符时换行
	public void drawStringWithSeparator( String text, char separator, int x, int y, int color, Graphics g )
	{
		if( text == null )
		{
			return;
		}
		int constX = x;
		char[] textChar = text.toCharArray();
		for( int i = 0; i < textChar.length; i++ )
		{
			if( textChar[i] == separator )
			{
				x = constX;
				y += getCharHeight() + 1;
			}
			else
			{
				drawChar( textChar[i], x, y, color, g );
				x += getCharWidth();
			}
		}
		textChar = null;
	}


	// 字符宽度
	public int getCharWidth()
	{
		return charWidth;
	}


	// 字符高度
	public int getCharHeight()
	{
		return charHeight;
	}


	/**
	 * 半角数字转全角
	 *
	 * @param value 值
	 * @return 全角值
	 */
	public static String toFullWidth( int value )
	{
		String copy = null;
		// Each decimal character maps to its full-width form, e.g. -12 becomes the full-width
		// minus followed by full-width one and two.
		char[] values = Integer.toString( value ).toCharArray();
		StringBuffer v = new StringBuffer();
		for( int i = 0; i < values.length; i++ )
		{
			// A negative value starts with '-', which takes the full-width minus.
			v.append( values[i] == '-' ? "－" : FULL_WIDTH_DIGITS[values[i] - '0'] );
		}
		values = null;
		copy = v.toString();
		v = null;
		return copy;
	}

}
