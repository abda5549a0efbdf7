import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files, in their plainest working form, into src/main/resources. Run from
 * the project's root: java tools/Generate.java
 */
public class Generate
{
	static File res = new File( "src/main/resources" );

	public static void main( String[] args ) throws Exception
	{
		heroes();
		goods();
		armour();
		skills();
		maps();
	}

	/** A PNG of one flat colour, taken from the path so that neighbouring images differ. */
	static void png( String path, int w, int h ) throws IOException
	{
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
		int rgb = 0x404040 + ( path.hashCode() & 0x7f7f7f );
		for( int y = 0; y < h; y++ )
		{
			for( int x = 0; x < w; x++ )
			{
				img.setRGB( x, y, rgb );
			}
		}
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
		Bin b = new Bin();
		int n = anims * frames;
		b.writeShort( anims + 1 );
		for( int a = 0; a <= anims; a++ )
		{
			b.writeInt( a * frames );
		}
		for( int k = 0; k < 3; k++ )
		{
			b.writeShort( n );
			for( int f = 0; f < n; f++ )
			{
				b.writeInt( k < 2 ? 0 : delay );
			}
		}
		for( int v : new int[]{ 0, 0, w, h } )
		{
			b.writeShort( 1 );
			b.writeShort( v );
		}
		b.writeShort( n + 1 );
		for( int f = 0; f <= n; f++ )
		{
			b.writeShort( f );
		}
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
		Bin box = new Bin();
		box.writeShort( 1 );
		box.writeShort( 15 );
		box.writeShort( 13 );
		box.writeShort( 10 );
		box.save( "data/box.bin" );
		map( "/map/town.map", new int[][]{ { 5, 5, 7 }, { 3, 9, 8 }, { 3, 13, 9 }, { 15, 5, 10 }, { 15, 9, 11 }, { 15, 13, 5 } },
				new Object[][]{ { 5, 5, "/script/npc1.sd" }, { 3, 9, "/script/shop1.sd" }, { 3, 13, "/script/shop2.sd" },
						{ 15, 5, "/script/bus.sd" }, { 15, 9, "/script/fight.sd" }, { 10, 23, "/script/tofield.sd" } } );
		map( "/map/field.map", new int[][]{ { 10, 14, 2 } }, new Object[][]{ { 10, 0, "/script/totown.sd" } } );
		png( "/map/tiles.png", 32, 16 );
		sprite( "/player/player1.anu", 10, 4, 16, 16 );
		// the flying sprite: sheet 0 is player2.png, sheet 1 player1.png
		anu( "/player/player2.anu", 2, 10, 4, 16, 16, 0, 0, 2 );
		png( "/player/player2.png", 16, 16 );
		sprite( "/npc/enemy1.anu", 1, 4, 16, 16 );
		for( int r = 1; r <= 7; r++ )
		{
			sprite( "/npc/R" + r + ".anu", 8, 4, 16, 16 );
		}
		// emotion bubbles, played once over the hero or a person
		anu( "/npc/emotion.anu", 1, 8, 6, 16, 16, 0, 0, 2 );
		png( "/npc/emotion.png", 16, 16 );
	}

	static void map( String path, int[][] actors, Object[][] scripts ) throws IOException
	{
		int cols = 20, rows = 24;
		Bin b = new Bin();
		b.writeShort( cols );
		b.writeShort( rows );
		b.writeByte( 16 );
		b.writeByte( 16 );
		b.writeByte( 2 );
		b.writeShort( 0 );
		b.writeShort( 1 );
		for( int y = 0; y < rows; y++ )
		{
			for( int x = 0; x < cols; x++ )
			{
				boolean wall = x == 0 || y == 0 || x == cols - 1 || y == rows - 1;
				for( int[] a : actors )
				{
					wall |= a[0] == x && a[1] == y && a[2] != 2;
				}
				b.writeByte( wall ? -2 : 1 );
			}
		}
		b.writeShort( 0 );
		b.writeShort( actors.length );
		for( int[] a : actors )
		{
			b.writeShort( a[0] * 16 );
			b.writeShort( a[1] * 16 );
			b.writeShort( a[2] );
		}
		b.writeShort( scripts.length );
		for( Object[] s : scripts )
		{
			b.writeShort( (Integer) s[1] * cols + (Integer) s[0] );
			b.writeUTF( (String) s[2] );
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

		void save( String path ) throws IOException
		{
			File f = new File( res, path );
			f.getParentFile().mkdirs();
			try( FileOutputStream fo = new FileOutputStream( f ) )
			{
				fo.write( ( (ByteArrayOutputStream) this.out ).toByteArray() );
			}
		}
	}

	/** /data/data.bin: the four heroes, then the enemies of the field (27-29). */
	static void heroes() throws IOException
	{
		Object[][] rows = {
			// kind, name, sprite, level, element, hp, mp, atk, def, mag, crit, dodge, hit, exp, luck, potential, drops, skills, chance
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
			b.writeByte( (Integer) r[0] );
			b.writeUTF( (String) r[1] );
			for( int i = 2; i < 5; i++ )
			{
				b.writeByte( (Integer) r[i] );
			}
			for( int i = 5; i < 16; i++ )
			{
				b.writeInt( (Integer) r[i] );
			}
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
				r = new Object[]{ "材料" + "甲乙丙丁".charAt( id - 36 ), 11, 0, 10, 0, 0, "收集任务的材料" };
			}
			else
			{
				r = rows[( id - 1 ) % 4];
			}
			b.writeByte( id );
			b.writeUTF( (String) r[0] );
			b.writeByte( id );
			for( int i = 1; i < 3; i++ )
			{
				b.writeByte( (Integer) r[i] );
			}
			for( int i = 3; i < 6; i++ )
			{
				b.writeInt( (Integer) r[i] );
			}
			b.writeUTF( (String) r[6] );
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
			int slot = ( id - 1 ) % 5, tier = ( id - 1 ) / 5;
			b.writeByte( id );
			b.writeUTF( "" + metal.charAt( tier ) + noun.charAt( slot ) );
			b.writeByte( id );
			b.writeByte( ( slot + 1 ) * 10 + id % 5 );
			b.writeInt( 50 + 40 * tier + 10 * slot );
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
		b.writeShort( 28 * 3 );
		for( int id = 1; id <= 28; id++ )
		{
			Object[] r = id <= rows.length ? rows[id - 1]
					: id <= 20 ? rows[( id - 1 ) % 5]
					: new Object[]{ passive[id - 21], 6, 0, 0, 0, "被动技能，提升能力" };
			for( int lv = 1; lv <= 3; lv++ )
			{
				b.writeByte( id );
				b.writeByte( id );
				b.writeUTF( (String) r[0] );
				b.writeByte( lv );
				b.writeByte( (Integer) r[1] );
				b.writeByte( (Integer) r[2] );
				b.writeInt( 100 * lv );
				b.writeInt( id > 20 ? ( id < 23 ? 30 : 3 ) * lv : 20 + 15 * lv );
				b.writeInt( id > 20 ? 0 : 5 + 5 * lv );
				b.writeByte( (Integer) r[3] );
				int hits = (Integer) r[4];
				b.writeByte( hits );
				// hit frames, stored one above the frame
				for( int h = 0; h < 6; h++ )
				{
					b.writeByte( h < hits ? 4 + 3 * h : 0 );
				}
				b.writeUTF( (String) r[5] );
			}
		}
		b.save( "data/skilldata.bin" );
	}
}
