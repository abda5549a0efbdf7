import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files, in their plainest working form, into src/main/resources. Run from
 * the project's root: java tools/Generate.java
 */
public class Generate
{
	static File res = new File( "src/main/resources" );

	/** Every character the data files hold, for the font. */
	static TreeSet<Character> text = new TreeSet<>();

	/**
	 * Order matters: every Bin.utf call adds its characters to text, so font() must stay last or
	 * it misses the strings written after it.
	 */
	public static void main( String[] args ) throws Exception
	{
		heroes();
		goods();
		armour();
		skills();
		maps();
		scripts();
		extras();
		art();
		music();
		font();
	}

	/** A PNG of one flat colour, taken from the path so that neighbouring images differ. */
	static void png( String path, int w, int h ) throws IOException
	{
		// Masking with 0x7f7f7f keeps each channel in 0x40-0xbf, so the sum never carries into the
		// next channel and no image comes out black or white.
		png( path, w, h, 0x404040 + ( path.hashCode() & 0x7f7f7f ) );
	}

	/** A PNG of one flat colour. */
	static void png( String path, int w, int h, int rgb ) throws IOException
	{
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
		for( int y = 0; y < h; y++ )
		{
			for( int x = 0; x < w; x++ )
			{
				img.setRGB( x, y, rgb );
			}
		}
		// A path with a leading slash still lands under res, because File(File, String) joins the
		// child to the parent.
		File f = new File( res, path );
		f.getParentFile().mkdirs();
		ImageIO.write( img, "png", f );
	}

	/**
	 * An .anu sprite in the layout stubs/SpriteParser.java reads: anims animations of frames frames,
	 * each frame one w x h clip of sheet 0 drawn at (dx, dy), shown delay ticks (0 holds it).
	 */
	static void anu( String path, int sheets, int anims, int frames, int w, int h, int dx, int dy, int delay ) throws IOException
	{
		anu( path, sheets, anims, frames, w, h, dx, dy, delay, false );
	}

	/** As above; with hold, the last frame of each animation stays (delay 0). */
	static void anu( String path, int sheets, int anims, int frames, int w, int h, int dx, int dy, int delay, boolean hold ) throws IOException
	{
		Bin b = new Bin();
		int n = anims * frames;
		// Start offsets for each animation plus one closing entry, so animation a runs from offset
		// a to offset a+1. With 10 animations of 4 frames, the offsets are 0, 4, ..., 40.
		b.writeShort( anims + 1 );
		for( int a = 0; a <= anims; a++ )
		{
			b.writeInt( a * frames );
		}
		// Three tables of n ints. The first two are all zero, and the third holds each frame's
		// delay. With hold, the last frame of each animation gets 0.
		for( int k = 0; k < 3; k++ )
		{
			b.writeShort( n );
			for( int f = 0; f < n; f++ )
			{
				b.writeInt( k < 2 ? 0 : hold && f % frames == frames - 1 ? 0 : delay );
			}
		}
		// Four one-entry tables giving the single clip (0, 0, w, h) that every frame uses.
		for( int v : new int[]{ 0, 0, w, h } )
		{
			b.writeShort( 1 );
			b.writeShort( v );
		}
		// There are n+1 boundaries 0..n, so frame f owns part f alone.
		b.writeShort( n + 1 );
		for( int f = 0; f <= n; f++ )
		{
			b.writeShort( f );
		}
		// The count written here is the number of shorts (four per part), not the number of parts.
		b.writeShort( 4 * n );
		for( int f = 0; f < n; f++ )
		{
			b.writeShort( 0 );
			b.writeShort( dx );
			b.writeShort( dy );
			b.writeShort( 0 );
		}
		b.writeShort( 1 );
		b.writeShort( 0 );
		b.writeByte( sheets );
		b.save( path );
	}

	/** An .anu and the PNG its sheet 0 loads by default (the same path with .png). */
	static void sprite( String path, int anims, int frames, int w, int h ) throws IOException
	{
		anu( path, 1, anims, frames, w, h, 0, 0, 2 );
		png( path.replace( ".anu", ".png" ), w, h );
	}

	/**
	 * /data/box.bin and the two maps: the town (map 10) and the field (map 15), 20 x 24 tiles of 16
	 * px ringed by walls. Tile 1 is ground, -2 a wall; actors are SpriteLoader entries (2 the field's
	 * roaming enemy, 5 the box, 7-11 the town's people).
	 */
	static void maps() throws IOException
	{
		// One box, at tile (15, 13) of map 10, which is where the town places actor 5.
		Bin box = new Bin();
		box.writeShort( 1 );
		box.writeShort( 15 );
		box.writeShort( 13 );
		box.writeShort( 10 );
		box.save( "data/box.bin" );
		map( "/map/town.map", new int[][]{ { 5, 5, 7 }, { 3, 9, 8 }, { 3, 13, 9 }, { 15, 5, 10 }, { 15, 9, 11 }, { 15, 13, 5 }, { 5, 13, 12 } },
				new Object[][]{ { 5, 5, "/script/npc1.sd" }, { 3, 9, "/script/shop1.sd" }, { 3, 13, "/script/shop2.sd" },
						{ 15, 5, "/script/bus.sd" }, { 15, 9, "/script/fight.sd" }, { 10, 23, "/script/tofield.sd" }, { 5, 13, "/script/offer.sd" } } );
		// the field: a pond of four blocked tiles, where a mount cannot land
		map( "/map/field.map", new int[][]{ { 16, 20, 2 }, { 2, 3, 0 }, { 3, 3, 0 }, { 2, 4, 0 }, { 3, 4, 0 } }, new Object[][]{ { 10, 0, "/script/totown.sd" } } );
		png( "/map/tiles.png", 32, 16 );
		sprite( "/player/player1.anu", 10, 4, 16, 16 );
		// the flying sprite: sheet 0 is player2.png, sheet 1 player1.png
		anu( "/player/player2.anu", 2, 10, 4, 16, 16, 0, 0, 2 );
		png( "/player/player2.png", 16, 16 );
		sprite( "/npc/enemy1.anu", 1, 4, 16, 16 );
		for( int r = 1; r <= 8; r++ )
		{
			sprite( "/npc/R" + r + ".anu", 8, 4, 16, 16 );
		}
		// emotion bubbles, played once over the hero or a person
		anu( "/npc/emotion.anu", 1, 8, 6, 16, 16, 0, 0, 2 );
		png( "/npc/emotion.png", 16, 16 );
	}

	static final String TOWN = "10;小镇;/map/town.map;/map/tiles.png", FIELD = "15;郊外;/map/field.map;/map/tiles.png";

	/**
	 * A script in the layout ResourceLoader.loadScript reads. Operands are indexes into its value
	 * and name tables (v, n); getters write into a slot of their own; branches name a label.
	 */
	static class Script
	{
		List<Integer> values = new ArrayList<>();
		List<String> names = new ArrayList<>();
		List<Integer> code = new ArrayList<>();
		Map<String, Integer> labels = new HashMap<>();
		Map<Integer, String> fixups = new HashMap<>();

		List<Integer> slots = new ArrayList<>();

		int v( int x )
		{
			for( int i = 0; i < values.size(); i++ )
			{
				// A value is shared only if its index is not a slot. Slots are written while the
				// script runs, so sharing one would change a constant.
				if( values.get( i ).equals( x ) && !slots.contains( i ) )
				{
					return i;
				}
			}
			values.add( x );
			return values.size() - 1;
		}

		int slot()
		{
			// Always a fresh entry, even when a 0 already exists.
			values.add( 0 );
			slots.add( values.size() - 1 );
			return values.size() - 1;
		}

		int n( String s )
		{
			if( !names.contains( s ) )
			{
				names.add( s );
			}
			return names.indexOf( s );
		}

		Script op( int... slots )
		{
			for( int s : slots )
			{
				code.add( s );
			}
			return this;
		}

		/** Goes on when values[a] cmp values[b] holds (-13 <, -12 >, -11 !=, -10 ==), else to label. */
		Script unless( int a, int cmp, int b, String label )
		{
			op( -1, a, cmp, b, 0 );
			fixups.put( code.size() - 1, label );
			return this;
		}

		Script jump( String label )
		{
			op( -5, 0 );
			fixups.put( code.size() - 1, label );
			return this;
		}

		Script label( String label )
		{
			labels.put( label, code.size() );
			return this;
		}

		Script say( String who, String what )
		{
			return op( -102, n( who ), n( "0" ), n( what ) );
		}

		void save( String name ) throws IOException
		{
			// The end op is appended before fixups, so a label placed after the last op points at
			// it.
			op( -6 );
			for( Map.Entry<Integer, String> f : fixups.entrySet() )
			{
				// A label that is never defined maps to null, and unboxing it below throws at
				// save.
				code.set( f.getKey(), labels.get( f.getValue() ) );
			}
			Bin b = new Bin();
			// Counts, indexes, opcodes and label targets are all written as shorts, so each must
			// fit in 16 bits.
			b.writeShort( values.size() );
			b.writeShort( names.size() );
			b.writeInt( code.size() );
			for( int x : values )
			{
				b.writeInt( x );
			}
			for( String s : names )
			{
				b.utf( s );
			}
			for( int x : code )
			{
				b.writeShort( x );
			}
			b.save( "script/" + name + ".sd" );
		}
	}

	/** The scripts that the new game, the maps, the box, the mall and a loaded game run. */
	static void scripts() throws IOException
	{
		Script s = new Script();
		s.op( -25, s.v( 1 ) );
		s.op( -200, s.n( TOWN ) ).op( -201, s.v( 9 ), s.v( 12 ) ).op( -26, s.v( 13 ) );
		s.op( -603, s.v( 1 ), s.v( 1 ) ).op( -603, s.v( 2 ), s.v( 1 ) );
		s.op( -601, s.v( -1 ), s.v( 500 ) ).op( -601, s.v( -2 ), s.v( 300 ) ).op( -601, s.v( 501 ), s.v( 3 ) );
		s.op( -705, s.v( 1 ), s.n( "打开宝箱" ), s.n( "小镇东南有一个宝箱，去打开它。" ) );
		s.say( "阿武", "这里就是小镇了。镇上有道具店、装备店和车站，镇外是郊外。" );
		s.save( "start" );

		s = new Script();
		// Reserves name 0 before any n() call, so the literal 0 operands below refer to it.
		s.names.add( "" );
		s.op( -35, s.n( "map" ), s.v( 0 ), 0 );
		s.op( -200, 0 ).op( -201, s.v( -1 ), s.v( -1 ) );
		s.save( "continue" );

		s = new Script();
		int answer = s.slot();
		s.op( -102, s.n( "老人" ), s.n( "1" ), s.n( "年轻人，郊外的野狼常来捣乱。" ) );
		s.op( -103, s.n( "能帮我打败它们吗？" ), s.n( "好的" ), s.n( "不了" ), s.n( "再说吧" ) );
		// Goes on only when the first choice (answer 0) was taken. Any other answer jumps to "no".
		s.op( -110, answer ).unless( answer, -10, s.v( 0 ), "no" );
		s.op( -705, s.v( 201 ), s.n( "打败野狼" ), s.n( "去郊外打败野狼，再回来找老人。" ) );
		s.op( -309, s.v( 0 ) ).jump( "end" );
		s.label( "no" ).op( -102, s.n( "老人" ), s.n( "1" ), s.n( "那就算了。" ) );
		s.label( "end" ).save( "npc1" );

		s = new Script();
		s.op( -1010, s.v( 1 ) ).op( -302, s.v( 2 ), s.v( 100 ), s.v( 15 ), s.v( 13 ), s.v( 1 ) );
		s.op( -205, s.v( 15 ), s.v( 13 ) ).op( -209, s.v( 15 ), s.v( 13 ), s.v( 15 ), s.v( 13 ) );
		s.op( -601, s.v( 506 ), s.v( 1 ) ).op( -900, s.n( "获得还魂丹×１" ) );
		s.op( -708, s.v( 1 ), s.v( 2 ) );
		s.save( "box1" );

		s = new Script();
		s.say( "店主", "欢迎光临道具店。" ).op( -408, s.v( 109 ) );
		s.save( "shop1" );
		s = new Script();
		s.say( "店主", "欢迎光临装备店。" ).op( -408, s.v( 111 ) );
		s.save( "shop2" );

		s = new Script();
		answer = s.slot();
		s.op( -103, s.n( "车费每站５０金钱，去哪里？" ), s.n( "小镇" ), s.n( "郊外" ), s.n( "不坐了" ) );
		// Answers 0 and 1 go on to -408. Answer 2 and above skip to the end.
		s.op( -110, answer ).unless( answer, -13, s.v( 2 ), "end" ).op( -408, s.v( 108 ) );
		s.label( "end" ).save( "bus" );

		s = new Script();
		int stop = s.slot();
		// A stop of 0 goes to the town at (14, 6). Any other value goes to the field at (10, 12).
		s.op( -25, s.v( 2 ) ).op( -30, s.v( 43 ), stop ).unless( stop, -10, s.v( 0 ), "field" );
		s.op( -200, s.n( TOWN ) ).op( -201, s.v( 14 ), s.v( 6 ) ).jump( "end" );
		s.label( "field" ).op( -200, s.n( FIELD ) ).op( -201, s.v( 10 ), s.v( 12 ) );
		s.label( "end" ).save( "busstation" );

		s = new Script();
		s.say( "武师", "来比试一下吧！" ).op( -23, s.v( 30 ) ).op( -1001, s.v( 10 ) );
		s.op( -208, s.v( 528 ), s.v( 529 ), s.v( 0 ), s.v( 0 ) ).op( -36 );
		s.say( "武师", "好身手！这点金钱拿去吧。" ).op( -601, s.v( -1 ), s.v( 100 ) );
		s.save( "fight" );

		s = new Script();
		s.op( -200, s.n( FIELD ) ).op( -201, s.v( 10 ), s.v( 1 ) ).op( -26, s.v( 13 ) );
		s.op( -904 ).op( -704, s.n( "郊外" ) );
		s.save( "tofield" );
		s = new Script();
		s.op( -200, s.n( TOWN ) ).op( -201, s.v( 10 ), s.v( 22 ) ).op( -26, s.v( 12 ) );
		s.save( "totown" );

		s = new Script();
		answer = s.slot();
		s.op( -900, s.n( "神秘商人：只要一条短信，就送你一份大礼！" ) ).op( -408, s.v( 67 ) );
		// Only an answer of 1 reaches the thanks. Every other answer gets the farewell.
		s.op( -1002, answer ).unless( answer, -10, s.v( 1 ), "no" );
		s.say( "神秘商人", "多谢惠顾！" ).jump( "end" );
		s.label( "no" ).say( "神秘商人", "下次再来吧。" );
		s.label( "end" ).save( "offer" );

		for( int i = 1; i <= 2; i++ )
		{
			s = new Script();
			s.op( -900, s.n( i == 1 ? "药品礼包已放入背包" : "材料礼包已放入背包" ) );
			s.save( "gifts" + i );
		}
	}

	/**
	 * /s.bin, the paid extras: title, fee point, description, hint (price in fen) and whether it
	 * stays bought. 0-2 stay bought (mount, double exp, double gold), 3-8 are used up, 9 is the
	 * merchant's offer.
	 */
	static void extras() throws IOException
	{
		String[] titles = { "获得坐骑", "双倍经验", "双倍金钱", "连升三级", "购买金钱", "购买潜能", "药品礼包", "材料礼包", "战斗复活", "神秘礼物" };
		Bin b = new Bin();
		b.writeShort( titles.length );
		for( int i = 0; i < titles.length; i++ )
		{
			b.utf( titles[i] );
			// Fee points are the strings "1" to "10", one per entry in order. The title is written
			// again as the description.
			b.utf( "" + ( i + 1 ) );
			b.utf( titles[i] );
			// 200 fen for every extra.
			b.writeShort( 200 );
			b.writeBoolean( i < 3 );
		}
		b.save( "s.bin" );
	}

	/** Every image and animation the screens load, blank. */
	static void art() throws IOException
	{
		int light = 0xe8e4d8;
		// boot, loading and main menu
		sprite( "/colourful.anu", 1, 20, 240, 320 );
		sprite( "/otherImg/loading.anu", 1, 8, 114, 30 );
		png( "/otherImg/loading2.png", 120, 60 );
		String[] menu = { "240x320", "150x60", "500x65", "105x150", "240x40", "120x20" };
		for( int i = 0; i < menu.length; i++ )
		{
			String[] wh = menu[i].split( "x" );
			png( "/ui/menu" + i + ".png", Integer.parseInt( wh[0] ), Integer.parseInt( wh[1] ) );
		}
		sprite( "/ui/menuOther0.anu", 1, 8, 240, 60 );
		sprite( "/ui/menuOther1.anu", 1, 8, 240, 60 );
		for( int i = 1; i <= 9; i++ )
		{
			png( "/otherImg/outShow" + i + ".png", 14, 14, light );
		}
		for( int i = 1; i <= 4; i++ )
		{
			png( "/otherImg/updown" + i + ".png", 8, 8 );
		}
		// windows
		anu( "/ui/ui.anu", 1, 13, 3, 176, 208, 0, 0, 1, true );
		png( "/ui/ui.png", 176, 208, 0xc8d0e0 );
		for( int i = 1; i <= 39; i++ )
		{
			png( "/uiWordImg/uiImg" + i + ".png", i == 15 ? 20 : i == 5 ? 66 : i >= 17 && i <= 20 ? 19 : 24, i == 15 ? 20 : i == 5 ? 18 : i >= 17 && i <= 20 ? 6 : 12 );
		}
		for( int i = 0; i <= 4; i++ )
		{
			png( "/ui/player" + i + ".png", i == 0 ? 100 : 60, i == 0 ? 80 : 60 );
		}
		for( int i = 1; i <= 4; i++ )
		{
			png( "/uiWordImg/name" + i + ".png", 16, 48 );
			png( "/fightImg/name" + i + ".png", 32, 12 );
		}
		png( "/otherImg/uiSelect1.png", 14, 22, 0xf0c040 );
		png( "/otherImg/uiSelect2.png", 14, 22, 0xf0c040 );
		png( "/otherImg/uiSelect3.png", 17, 22, 0xf0c040 );
		png( "/ui/talk1.png", 240, 68, light );
		for( int i = 2; i <= 5; i++ )
		{
			png( "/ui/talk" + i + ".png", i == 3 ? 10 : 12, 19, light );
		}
		int[] digit = { 5, 5, 5, 7, 7, 9, 7 };
		for( int i = 0; i < digit.length; i++ )
		{
			png( "/uiWordImg/num" + i + ".png", digit[i] * 15, digit[i] + 2 );
		}
		png( "/otherImg/goodsImg.png", 90, 252 );
		png( "/otherImg/skillsImg.png", 90, 108 );
		for( int i = 0; i < 2; i++ )
		{
			png( "/otherImg/otherImg" + i + ".png", 20, 20 );
			png( "/otherImg/icon" + ( i + 1 ) + ".png", 16, 16 );
		}
		png( "/otherImg/cloud.png", 118, 40, 0xf0f0f0 );
		anu( "/otherImg/light.anu", 1, 1, 6, 32, 32, 0, 0, 2 );
		png( "/otherImg/light1.png", 32, 32 );
		// cutscenes: the flight (its sheet is the flying hero) and the caption /ui/s1.anu (sheet s3.png)
		anu( "/otherImg/flyData.anu", 1, 1, 4, 16, 16, 0, 0, 2 );
		anu( "/otherImg/flyCloudData.anu", 1, 1, 4, 240, 60, 0, 0, 2 );
		png( "/map/H109.png", 240, 60, 0xf0f0f0 );
		png( "/otherImg/flyBack.png", 240, 320 );
		anu( "/ui/s1.anu", 1, 1, 30, 120, 40, 60, 60, 2 );
		png( "/ui/s3.png", 120, 40 );
		// battle
		png( "/fightImg/fire.png", 50, 50 );
		png( "/fightNpc/shadow.png", 32, 8 );
		png( "/fightImg/hit.png", 20, 20 );
		png( "/fightImg/cure.png", 40, 40 );
		png( "/fightImg/dead.png", 32, 32 );
		for( int i : new int[]{ 11, 13, 14, 15 } )
		{
			png( "/fightNpc/player" + i + ".png", 40, 40 );
		}
		for( int i = 1; i <= 3; i++ )
		{
			png( "/fightImg/hitNum" + i + ".png", 80, 12 );
			png( "/fightImg/blood" + i + ".png", i == 3 ? 50 : 48, i == 3 ? 8 : 6, i == 1 ? 0xd02020 : i == 2 ? 0x2040d0 : 0x202020 );
			png( "/fightImg/fightBackground" + i + ".png", 240, 320 );
		}
		for( int i = 1; i <= 5; i++ )
		{
			png( "/fightImg/word" + i + ".png", i >= 4 ? 80 : 16, 12 );
		}
		png( "/fightImg/fightBack1.png", 240, 75, light );
		png( "/fightImg/fightBack2.png", 240, 30, light );
		png( "/fightImg/debuffback.png", 20, 20 );
		png( "/fightImg/debuff.png", 65, 14 );
		png( "/fightImg/miss.png", 24, 12 );
		png( "/fightImg/smallNum2.png", 105, 9 );
		png( "/fightImg/selectN.png", 27, 13 );
		anu( "/fightImg/hit.anu", 1, 1, 6, 20, 20, -10, -10, 1 );
		anu( "/fightImg/dead.anu", 1, 1, 10, 32, 32, -16, -32, 1 );
		sprite( "/fightImg/debuff1.anu", 5, 6, 20, 20 );
		anu( "/fightImg/fire1.anu", 1, 1, 4, 50, 50, 0, 0, 2 );
		anu( "/fightImg/fire2.anu", 1, 1, 4, 50, 50, 0, 0, 2 );
		anu( "/fightImg/UI.anu", 1, 13, 1, 80, 80, -40, -40, 0 );
		png( "/fightImg/UI1.png", 80, 80 );
		// the four heroes and the three enemies in battle: poses 0-5, then the skill poses
		anu( "/fightNpc/player1.anu", 1, 14, 8, 32, 32, -16, -32, 1 );
		String[] heroSheet = { "/fightNpc/player21.png", "/fightNpc/player3.png", "/fightNpc/player41.png" };
		for( int k = 2; k <= 4; k++ )
		{
			anu( "/fightNpc/player" + k + ".anu", 1, 14, 8, 32, 32, -16, -32, 1 );
			png( heroSheet[k - 2], 32, 32 );
		}
		for( int k = 1; k <= 3; k++ )
		{
			anu( "/fightNpc/enemy" + k + ".anu", 1, 9, 8, 32, 32, -16, -32, 1 );
			png( "/fightNpc/enemy" + k + ".png", 32, 32 );
		}
		// skill effects, one animation per level; attacks
		for( int id = 1; id <= 28; id++ )
		{
			anu( "/fightImg/skill" + id + ".anu", 1, 3, 8, 40, 40, -20, -30, 1 );
		}
		for( String p : new String[]{ "skill1", "skill7", "skill17", "skill15_1", "skill20_1", "attack1", "attack2", "attack3" } )
		{
			png( "/fightImg/" + p + ".png", 40, 40 );
		}
		for( int id = 9; id <= 28; id++ )
		{
			png( "/fightImg/skill" + id + ".png", 40, 40 );
		}
		for( int k : new int[]{ 1, 2, 3, 5 } )
		{
			anu( "/fightImg/attack" + k + ".anu", 1, 1, 8, 40, 40, -20, -30, 1 );
		}
	}

	/** /music: a valid MIDI file that plays nothing, for every track. */
	static void music() throws IOException
	{
		byte[] silent = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xff, 0x2f, 0 };
		String[] tracks = { "menu", "map1", "map2", "map3", "map4", "map5", "fight1", "fight2", "fight3" };
		for( String t : tracks )
		{
			File f = new File( res, "music/" + t + ".mid" );
			f.getParentFile().mkdirs();
			Files.write( f.toPath(), silent );
		}
	}

	/**
	 * /data/font.dat: 12 x 12 glyphs (two bytes a row, leftmost pixel first) of every character in
	 * the game's strings and data, rasterised from WenQuanYi Zen Hei (Debian's fonts-wqy-zenhei).
	 */
	static void font() throws IOException
	{
		// A string literal with escapes. A backslash always has a following character inside the
		// match, so i + 1 below stays in range.
		Pattern literal = Pattern.compile( "\"((?:\\\\.|[^\"\\\\])*)\"" );
		// Reads only the entries directly in src/main/java, not subfolders.
		for( File src : new File( "src/main/java" ).listFiles() )
		{
			Matcher m = literal.matcher( new String( Files.readAllBytes( src.toPath() ), "UTF-8" ) );
			while( m.find() )
			{
				String s = m.group( 1 );
				for( int i = 0; i < s.length(); i++ )
				{
					char c = s.charAt( i );
					if( c == '\\' && s.charAt( i + 1 ) == 'u' )
					{
						c = (char) Integer.parseInt( s.substring( i + 2, i + 6 ), 16 );
						i += 5;
					}
					else if( c == '\\' )
					{
						c = s.charAt( ++i );
					}
					text.add( c );
				}
			}
		}
		for( char c = '0'; c <= '9'; c++ )
		{
			// Adds the full-width digits used in the texts, such as '5' becoming U+FF15.
			text.add( (char) ( c - '0' + '\uff10' ) );
		}
		// If this font is not installed, AWT gives a default font instead of failing, and the
		// glyphs change.
		Font font = new Font( "WenQuanYi Zen Hei Sharp", Font.PLAIN, 12 );
		Bin b = new Bin();
		b.writeShort( text.size() );
		// Bytes per glyph: 12 rows of 2 bytes.
		b.writeByte( 24 );
		// TreeSet order, so glyphs are written in ascending code order.
		for( char c : text )
		{
			// Drawn at baseline 10 in an image 16 wide. Only columns 0-11 are read.
			BufferedImage img = new BufferedImage( 16, 12, BufferedImage.TYPE_INT_RGB );
			Graphics2D g = img.createGraphics();
			g.setFont( font );
			g.setColor( Color.WHITE );
			g.drawString( String.valueOf( c ), 0, 10 );
			g.dispose();
			b.writeShort( c );
			for( int y = 0; y < 12; y++ )
			{
				int row = 0;
				for( int x = 0; x < 12; x++ )
				{
					// White text on black, so the blue channel alone decides whether a pixel is
					// set.
					if( ( img.getRGB( x, y ) & 0xff ) > 0x80 )
					{
						// Column 0 is bit 15 and column 11 is 0x0010, so the low four bits are
						// always zero.
						row |= 0x8000 >> x;
					}
				}
				b.writeShort( row );
			}
		}
		b.save( "data/font.dat" );
	}

	static void map( String path, int[][] actors, Object[][] scripts ) throws IOException
	{
		int cols = 20, rows = 24;
		Bin b = new Bin();
		b.writeShort( cols );
		b.writeShort( rows );
		b.writeByte( 16 );
		b.writeByte( 16 );
		// tiles.png is 32 x 16, two tiles of 16 px.
		b.writeByte( 2 );
		b.writeShort( 0 );
		b.writeShort( 1 );
		for( int y = 0; y < rows; y++ )
		{
			for( int x = 0; x < cols; x++ )
			{
				// The outer ring is wall. Every actor except the roaming enemy (2) also blocks its
				// own tile.
				boolean wall = x == 0 || y == 0 || x == cols - 1 || y == rows - 1;
				for( int[] a : actors )
				{
					wall |= a[0] == x && a[1] == y && a[2] != 2;
				}
				// actor 0 is no one: just the blocked tile
				b.writeByte( wall ? -2 : 1 );
			}
		}
		b.writeShort( 0 );
		b.writeShort( actors.length );
		for( int[] a : actors )
		{
			// entry 0 of the actor table makes no actor
			b.writeShort( a[0] * 16 );
			b.writeShort( a[1] * 16 );
			b.writeShort( a[2] );
		}
		b.writeShort( scripts.length );
		for( Object[] s : scripts )
		{
			// Row-major tile index: (10, 23) becomes 23 * 20 + 10 = 470.
			b.writeShort( (Integer) s[1] * cols + (Integer) s[0] );
			b.utf( (String) s[2] );
		}
		b.save( path );
	}

	/** A file written through a DataOutputStream, big-endian as the game reads it. */
	static class Bin extends DataOutputStream
	{
		Bin()
		{
			super( new ByteArrayOutputStream() );
		}

		/**
		 * Every string written here is added to the font's character set.
		 */
		void utf( String s ) throws IOException
		{
			for( char c : s.toCharArray() )
			{
				text.add( c );
			}
			writeUTF( s );
		}

		void save( String path ) throws IOException
		{
			File f = new File( res, path );
			f.getParentFile().mkdirs();
			try( FileOutputStream fo = new FileOutputStream( f ) )
			{
				// Writes everything written so far, so each Bin is meant for one file.
				fo.write( ( (ByteArrayOutputStream) this.out ).toByteArray() );
			}
		}
	}

	/** /data/data.bin: the four heroes, then the enemies of the field (27-29). */
	static void heroes() throws IOException
	{
		Object[][] rows = {
			// kind, name, sprite, level, element, hp, mp, atk, def, mag, crit, dodge, hit, exp, nextExp (an enemy's money), potential, drops, skills, chance
			{ 1, "阿武", 0, 1, 0, 150, 30, 24, 12, 8, 8, 5, 12, 0, 80, 0, new int[3], new int[3], 0 },
			{ 2, "阿灵", 0, 1, 0, 110, 60, 14, 9, 20, 5, 8, 10, 0, 80, 0, new int[3], new int[3], 0 },
			{ 3, "阿智", 0, 1, 0, 120, 50, 16, 10, 18, 5, 6, 10, 0, 80, 0, new int[3], new int[3], 0 },
			{ 4, "阿勇", 0, 1, 0, 140, 35, 22, 11, 10, 7, 5, 11, 0, 80, 0, new int[3], new int[3], 0 },
			{ 27, "野狼", 1, 1, 0, 45, 0, 16, 5, 5, 5, 5, 10, 40, 30, 20, new int[]{ 2011, 2032, 1010 }, new int[3], 0 },
			{ 28, "山贼", 2, 2, 0, 60, 0, 18, 8, 5, 5, 5, 10, 50, 40, 25, new int[]{ 2021, 1020, 2011 }, new int[3], 0 },
			{ 29, "妖道", 3, 2, 1, 50, 40, 12, 6, 18, 5, 5, 10, 60, 50, 30, new int[]{ 2041, 2011, 1030 }, new int[]{ 11, 0, 0 }, 40 } };
		Bin b = new Bin();
		b.writeShort( rows.length );
		for( Object[] r : rows )
		{
			// The layout is kind, name, three bytes (sprite, level, element), eleven ints
			// (hp..potential), three drops, three skills, then chance.
			b.writeByte( (Integer) r[0] );
			b.utf( (String) r[1] );
			for( int i = 2; i < 5; i++ )
			{
				b.writeByte( (Integer) r[i] );
			}
			for( int i = 5; i < 16; i++ )
			{
				b.writeInt( (Integer) r[i] );
			}
			// No count is written, so drops and skills must hold exactly three entries.
			for( int v : (int[]) r[16] )
			{
				b.writeInt( v );
			}
			for( int v : (int[]) r[17] )
			{
				b.writeInt( v );
			}
			b.writeInt( (Integer) r[18] );
		}
		b.save( "data/data.bin" );
	}

	/**
	 * /data/goodsdata.bin, ids 1-39. Kinds: 0 and 2 heal HP, 1 and 3 MP (2 and 3 leave the turn to
	 * the user), 5 cures a status, 6 revives, 8 raises a limit for good, 11 is a quest item.
	 */
	static void goods() throws IOException
	{
		Object[][] rows = {
			// name, kind, scope, price, hp, mp, text
			{ "小还丹", 0, 0, 20, 100, 0, "恢复１００生命" },
			{ "大还丹", 0, 0, 60, 300, 0, "恢复３００生命" },
			{ "回神丹", 1, 0, 30, 0, 50, "恢复５０法力" },
			{ "凝神丹", 1, 0, 80, 0, 150, "恢复１５０法力" },
			{ "清心丹", 5, 0, 40, 0, 0, "解除负面状态" },
			{ "还魂丹", 6, 0, 100, 100, 0, "复活并恢复１００生命" },
			{ "金疮药", 2, 0, 50, 150, 0, "恢复１５０生命，不占回合" },
			{ "灵芝", 3, 0, 60, 0, 80, "恢复８０法力，不占回合" },
			{ "回春散", 0, 1, 150, 100, 0, "全体恢复１００生命" },
			{ "聚灵散", 1, 1, 150, 0, 50, "全体恢复５０法力" } };
		Bin b = new Bin();
		b.writeShort( 39 );
		for( int id = 1; id <= 39; id++ )
		{
			Object[] r;
			// The table is checked first, so it must stay at 16 rows or fewer for ids 17 and 18 to
			// remain fruits.
			if( id <= rows.length )
			{
				r = rows[id - 1];
			}
			else if( id == 17 || id == 18 )
			{
				r = new Object[]{ id == 17 ? "体力果" : "灵力果", 8, 0, 300, id == 17 ? 20 : 0, id == 18 ? 10 : 0, "永久提升能力上限" };
			}
			else if( id >= 36 )
			{
				// Ids 36-39 take 甲 to 丁 in turn.
				r = new Object[]{ "材料" + "甲乙丙丁".charAt( id - 36 ), 11, 0, 10, 0, 0, "收集任务的材料" };
			}
			else
			{
				// Other ids repeat the first four rows: id 11 gives row 2, and id 12 gives row 3.
				r = rows[( id - 1 ) % 4];
			}
			// The id byte is written twice, before and after the name.
			b.writeByte( id );
			b.utf( (String) r[0] );
			b.writeByte( id );
			for( int i = 1; i < 3; i++ )
			{
				b.writeByte( (Integer) r[i] );
			}
			for( int i = 3; i < 6; i++ )
			{
				b.writeInt( (Integer) r[i] );
			}
			b.utf( (String) r[6] );
		}
		b.save( "data/goodsdata.bin" );
	}

	/**
	 * /data/armdata.bin, ids 1-68: slot (id-1)%5+1 (weapon, hat, coat, shoes, trinket), class rule
	 * id%5 (0 anyone, 1 kinds 1 and 4, 2 kinds 2 and 3, 3 kind 3, 4 kind 2); trinkets need no level.
	 */
	static void armour() throws IOException
	{
		String metal = "木铁铜银金玉龙凤虎豹狼鹰熊蛇";
		String noun = "剑帽衣鞋链";
		Bin b = new Bin();
		b.writeShort( 68 );
		for( int id = 1; id <= 68; id++ )
		{
			// tier goes up to 13 for id 68. metal holds 14 characters, so ids past 70 would run
			// off its end.
			int slot = ( id - 1 ) % 5, tier = ( id - 1 ) / 5;
			b.writeByte( id );
			b.utf( "" + metal.charAt( tier ) + noun.charAt( slot ) );
			b.writeByte( id );
			// Slot digit then class rule: id 7 gives 2 * 10 + 2 = 22, a hat with rule 2.
			b.writeByte( ( slot + 1 ) * 10 + id % 5 );
			// For example, id 7 (tier 1, slot 1) costs 50 + 40 + 10 = 100.
			b.writeInt( 50 + 40 * tier + 10 * slot );
			// Top level is 1 + 13 * 3 = 40, which fits the byte.
			b.writeByte( slot == 4 ? 0 : 1 + tier * 3 );
			b.writeShort( slot == 0 ? 5 + 4 * tier : 0 );
			b.writeShort( slot == 1 || slot == 2 ? 3 + 3 * tier : 0 );
			b.writeShort( slot == 4 ? 3 + 2 * tier : 0 );
			b.writeByte( slot == 4 ? 1 + tier / 2 : 0 );
			b.writeByte( slot == 3 ? 2 + tier : 0 );
			b.writeByte( slot == 0 ? 1 + tier / 2 : 0 );
		}
		b.save( "data/armdata.bin" );
	}

	/**
	 * /data/skilldata.bin, ids 1-28 at levels 1-3. Types 0-2 strike enemies, 3 heals, 4 cures, 5
	 * revives; 21-28 are passive (6) and raise max HP, max MP, attack, defense, magic, crit, dodge,
	 * hit by their power.
	 */
	static void skills() throws IOException
	{
		Object[][] rows = {
			// name, type, all targets, status, hits, text
			{ "裂空斩", 0, 0, 0, 1, "对单个敌人造成伤害" },
			{ "横扫千军", 1, 1, 0, 1, "对全体敌人造成伤害" },
			{ "回春术", 3, 0, 0, 1, "恢复单个队友的生命" },
			{ "毒刃", 0, 0, 1, 1, "伤害敌人并使其中毒" },
			{ "天罡破", 2, 1, 0, 2, "对全体敌人两次重击" },
			{ "灵光弹", 0, 0, 0, 1, "对单个敌人造成伤害" },
			{ "净化术", 4, 0, 0, 1, "解除队友的负面状态" },
			{ "起死回生", 5, 0, 0, 1, "复活阵亡的队友" },
			{ "封印术", 0, 0, 5, 1, "伤害敌人并使其沉默" },
			{ "定身术", 0, 0, 2, 1, "伤害敌人并使其定身" },
			{ "九天雷动", 2, 1, 0, 2, "对全体敌人两次重击" } };
		String[] passive = { "强身", "聚气", "刚劲", "铁壁", "悟道", "会心", "轻身", "鹰眼" };
		Bin b = new Bin();
		// Three records per id, in id then level order.
		b.writeShort( 28 * 3 );
		for( int id = 1; id <= 28; id++ )
		{
			// Ids 12-20 reuse the first five rows, so id 12 repeats row 1.
			Object[] r = id <= rows.length ? rows[id - 1]
					: id <= 20 ? rows[( id - 1 ) % 5]
					: new Object[]{ passive[id - 21], 6, 0, 0, 0, "被动技能，提升能力" };
			for( int lv = 1; lv <= 3; lv++ )
			{
				b.writeByte( id );
				b.writeByte( id );
				b.utf( (String) r[0] );
				b.writeByte( lv );
				b.writeByte( (Integer) r[1] );
				b.writeByte( (Integer) r[2] );
				b.writeInt( 100 * lv );
				// Passive 21 and 22 add 30 per level, 23-28 add 3 per level, and active skills get
				// 20 + 15 * level (50 at level 2).
				b.writeInt( id > 20 ? ( id < 23 ? 30 : 3 ) * lv : 20 + 15 * lv );
				b.writeInt( id > 20 ? 0 : 5 + 5 * lv );
				b.writeByte( (Integer) r[3] );
				int hits = (Integer) r[4];
				b.writeByte( hits );
				// hit frames, stored one above the frame
				for( int h = 0; h < 6; h++ )
				{
					// Two hits give 4 and 7, which fit the 8 frames each skill animation holds.
					// Six hits at most.
					b.writeByte( h < hits ? 4 + 3 * h : 0 );
				}
				b.utf( (String) r[5] );
			}
		}
		b.save( "data/skilldata.bin" );
	}
}
