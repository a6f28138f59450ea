/*
 * Loads a game settings text file into static fields of Director. loadConfig reads the stream one
 * character at a time and cuts it into lines. It tracks which bracketed header was seen last and
 * hands each key=value line in a known section to applySetting, together with that section's
 * number. applySetting switches on the number to one apply method per section. Each apply method
 * compares the key with fixed names and parses the value into a byte or short Director field, or
 * into a cell of baseStats or boostedStats. The state shared with other code is those Director
 * fields and Gfx.stream, which loadConfig sets to the opened file before reading.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

public final class SettingsLoader implements SettingsSink {
	public boolean loaded = false;
	
	/**
	 * Headers are compared with a whole line after its spaces are removed, so a line must be
	 * exactly one of these, brackets included. Index i gives section number i + 1, which must
	 * equal the matching id constant below and its case in applySetting. Inserting or moving an
	 * entry shifts the number of every later section.
	 */
	private final String sectionNames[] = {
		"[EnemyH]",
		"[EnemyD]",
		"[EnemyR]",
		"[EnemyT]",
		"[EnemyB]",
		
		"[Player]",
		"[System]",
		
		"[EnemyWeapon]",
		"[EnemyMissile]",
		
		"[PlayerWeapon_B]", 
		"[PlayerWeapon_P]",
		"[PlayerWeapon_G]",
		"[PlayerWeapon_C]",
		"[PlayerWeapon_D]",
		"[PlayerWeapon_H]",
		
		"[Item]",
		
		"[Trap]",
		
		"[BossTank]",
		"[BossS]",
		
		"[Blast]",
		
		"[BossJ]",
		
		"[IntenseWeapon_P]",
		"[IntenseWeapon_G]",
		"[IntenseWeapon_C]",
		"[IntenseWeapon_D]",
		"[IntenseWeapon_H]"
	};
	
	/**
	 * Each id equals the index of its header in sectionNames plus one; for example "[EnemyD]" sits
	 * at index 1 and gives id 2. Because these bytes are final and set from constants, they can
	 * serve as case labels in applySetting.
	 */
	private final byte enemyHId			= 1;
	private final byte enemyDId			= 2;
	private final byte enemyRId			= 3;
	private final byte enemyTId			= 4;
	private final byte enemyBId			= 5;
	
	private final byte playerId			= 6;
	private final byte systemId			= 7;
	
	private final byte enemyWeaponId	= 8;
	private final byte enemyMissileId	= 9;
	
	private final byte playerWeaponBId	= 10;
	private final byte playerWeaponPId	= 11;
	private final byte playerWeaponGId	= 12;
	private final byte playerWeaponCId	= 13;
	private final byte playerWeaponDId	= 14;
	private final byte playerWeaponHId	= 15;
	
	/**
	 * [Item] and [Trap] have ids but no case in applySetting, so keys under those headers are
	 * split into key and value and then change nothing.
	 */
	private final byte itemId			= 16;
	
	private final byte trapId			= 17;
	
	private final byte bossTankId		= 18;
	private final byte bossSId			= 19;
	
	private final byte blastId			= 20;
	
	private final byte bossJId			= 21;
	
	private final byte intenseWeaponPId	= 22;
	private final byte intenseWeaponGId	= 23;
	private final byte intenseWeaponCId	= 24;
	private final byte intenseWeaponDId	= 25;
	private final byte intenseWeaponHId	= 26;
	
	/**
	 * Returns the next char as a value in 0..65535, or -1 at end of stream. An IOException is
	 * printed and also yields -1, so loadConfig treats a read failure as end of input and still
	 * applies any partial line left in its buffer.
	 */
	public final int readChar(InputStreamReader reader) {
		int lastRead = -1;
		
		try {
			lastRead = reader.read();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return lastRead;
	}
	
	/**
	 * Reads the file at path and applies every key=value line to Director through applySetting. A
	 * line ends at '\r' or at '/', and '/' also starts a comment that runs to '\n'. Reading stops
	 * at end of stream or once "#END" has been read. Values parsed earlier stay in Director if
	 * reading stops early.
	 */
	public final void loadConfig(String path) {
		// The opened stream is stored in the shared Gfx.stream field and wrapped from there, so it
		// replaces whatever stream that field held before.
		Gfx.stream = Gfx.openStream(path);
		
		String key = null;
		String value = null;
		
		InputStreamReader reader = new InputStreamReader(Gfx.stream);
		
		int lastRead = -1;
		
		// Collects the characters of the current line and is emptied after each line is handled.
		StringBuffer buffer = new StringBuffer();
	
		int i, length;
		
		// Holds the current section number: 0 means none, otherwise the header's index in
		// sectionNames plus one. It starts at 0, so key=value lines before the first header are
		// ignored.
		int section = 0;
		
		try {
			// The loop keeps going while the buffer holds text at end of stream, so a last line
			// with no line ending is still handled. readChar gives -1, the -1 branch processes the
			// buffer, and the next -1 with an empty buffer ends the loop.
			for (lastRead = readChar(reader); lastRead != -1 || buffer.length() > 0; lastRead = readChar(reader)) {
				// '\r', '/' and end of stream all close the current line. A bare '\n' does not; it
				// is appended like any other character, so lines are expected to end with "\r\n".
				// A '/' inside a value cuts it, so "Mass=5/2" applies Mass=5.
				if (lastRead == '\r' || lastRead == '/' || lastRead == -1) {
					length = buffer.length();
					
					// Removes every space in the line, not only leading and trailing ones, so
					// "Walk speed = 3" becomes "Walkspeed=3". Walking from the end keeps the
					// indexes still to be checked valid after each deletion.
					while (--length >= 0) {
						if (buffer.charAt(length) == ' ') {
							buffer.deleteCharAt(length);
						}
					}
					
					String line = buffer.toString();
					
					// A "#GAME_CONFIG:" line resets to no section, so the key lines after it are
					// ignored until the next header.
					if (line.equals("#GAME_CONFIG:")) {
						section = 0;
					}
					
					// Each pass handles one header index i: it applies the line if the current
					// section is i + 1, then checks whether the line is header i. A key line can
					// match only one pass. A header line starts with '[' and is never applied, so
					// changing section partway through this loop cannot apply any line twice.
					for (i = 0; i < sectionNames.length; ++i) {
						// Empty lines and lines that start with '[' are not settings. The empty
						// check also keeps charAt(0) from throwing.
						if (section == i + 1 && !line.equals("") && line.charAt(0) != '[') {
							// The pair is reset for each candidate line, so a line with no '='
							// leaves key null and is skipped.
							key = null;
							value = null;
							
							length = line.length();
							
							// The scan runs from the end down to index 0 without stopping, so the
							// last hit is the first '='. For "a=b=c", the hits at 3 and then 1
							// leave key "a" and value "b=c".
							while (--length >= 0) {
								if (line.charAt(length) == '=') {
									key = line.substring(0, length);
									value = line.substring(length + 1, line.length());
								}
							}
							
							// A value that will not parse, such as "HP=abc" or a byte key given
							// 200, throws NumberFormatException. The outer catch prints it, and
							// the whole load ends at this line. Bytes accept -128..127 and shorts
							// accept -32768..32767.
							if (key != null) {
								applySetting(section, key, value);
							}
						}
						
						// Spaces are already gone; trim also drops tabs and other characters up to
						// ' ', so a header line with tabs around it still matches.
						line = line.trim();
						
						if (line.equals(sectionNames[i])) {
							section = i + 1;
						}
					}
					
					// Clears the line so the next one starts empty. The "#END" check relies on
					// this, since it compares the whole buffer.
					buffer.delete(0, buffer.length());
					
					// skip the '\n' that follows '\r'
					if (lastRead == '\r') {
						readChar(reader);
					}
					
					// '/' starts a comment that runs to the end of the line
					if (lastRead == '/') {
						// The loop stops on the '\n' itself, so that character is consumed along
						// with the comment. If end of stream comes first, lastRead is -1 and the
						// empty buffer lets the for loop end on its next read.
						while (lastRead != '\n' && lastRead != -1) {
							lastRead = readChar(reader);
						}
					}
				}
				else {
					// Any value other than -1 lies in 0..65535, so the cast keeps the character as
					// read.
					buffer.append((char)lastRead);
					
					// Checked after every appended character, so loading stops as soon as a line
					// begins with "#END", before its line ending is read. A space or any other
					// character before it on the line prevents the match.
					if (buffer.toString().equals("#END")) {
						return;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes a section number as set by loadConfig. Numbers with no case, including 0, 16 and 17,
	 * match nothing and do nothing. The key is passed on unchanged, so every apply method matches
	 * it exactly and case-sensitively.
	 */
	public final void applySetting(int section, String key, String value) {
		switch (section) {
		case enemyHId:
			applyEnemyH(key, value);
			break;
		case enemyDId:
			applyEnemyD(key, value);
			break;
		case enemyRId:
			applyEnemyR(key, value);
			break;
		case enemyTId:
			applyEnemyT(key, value);
			break;
		case enemyBId:
			applyEnemyB(key, value);
			break;
			
		case playerId:
			applyPlayer(key, value);
			break;
		case systemId:
			applySystem(key, value);
			break;
			
		case enemyWeaponId:
			applyEnemyWeapon(key, value);
			break;
		case enemyMissileId:
			applyEnemyMissile(key, value);
			break;
			
		case playerWeaponBId:
			applyPlayerWeaponB(key, value);
			break;
		case playerWeaponPId:
			applyPlayerWeaponP(key, value);
			break;
		case playerWeaponGId:
			applyPlayerWeaponG(key, value);
			break;
		case playerWeaponCId:
			applyPlayerWeaponC(key, value);
			break;
		case playerWeaponDId:
			applyPlayerWeaponD(key, value);
			break;
		case playerWeaponHId:
			applyPlayerWeaponH(key, value);
			break;
			
		case bossTankId:
			applyBossTank(key, value);
			break;
		case bossSId:
			applyBossS(key, value);
			break;
			
		case blastId:
			applyBlast(key, value);
			break;
			
		case bossJId:
			applyBossJ(key, value);
			break;
			
		case intenseWeaponPId:
			applyIntenseWeaponP(key, value);
			break;
		case intenseWeaponGId:
			applyIntenseWeaponG(key, value);
			break;
		case intenseWeaponCId:
			applyIntenseWeaponC(key, value);
			break;
		case intenseWeaponDId:
			applyIntenseWeaponD(key, value);
			break;
		case intenseWeaponHId:
			applyIntenseWeaponH(key, value);
			break;
		}
	}
	
	/**
	 * Keys under [System] reach this method and leave Director unchanged.
	 */
	private final void applySystem(String key, String value) {
		
	} 
	
	/**
	 * An unknown key is ignored. Every value here must fit a short, -32768..32767.
	 */
	private final void applyPlayer(String key, String value) {
		if (key.equals("Mass")) {
			Director.playerMass = Short.parseShort(value);
		}
		else if (key.equals("HP")) {
			// HP sets both the maximum and the current hero HP, so "HP=120" gives a full 120 of
			// 120.
			Director.heroMaxHp = Short.parseShort(value);
			Director.heroHp = Short.parseShort(value);
		}
		else if (key.equals("SwordRad")) {
			Director.playerSwordRad = Short.parseShort(value);
		}
		else if (key.equals("SwordDamage")) {
			Director.playerSwordDamage = Short.parseShort(value);
		}
		else if (key.equals("BackForce")) {
			Director.playerBackForce = Short.parseShort(value);
		}
		else if (key.equals("PassDelay")) {
			Director.playerPassDelay = Short.parseShort(value);
		}
		else if (key.equals("InvinTime")) {
			Director.playerInvinTime = Short.parseShort(value);
		}
	}
	
	/**
	 * Takes the same keys as the other enemy sections, except that the eighth is AttCount rather
	 * than Damage, so a Damage key under [EnemyH] is ignored.
	 */
	private final void applyEnemyH(String key, String value) {
		if (key.equals("Mass")) {
			Director.enemyHMass = Short.parseShort(value);
		}
		else if (key.equals("HP")) {
			Director.enemyHHp = Short.parseShort(value);
		}
		else if (key.equals("VanishTime")) {
			Director.enemyHVanishTime = Short.parseShort(value);
		}
		else if (key.equals("FindRad")) {
			Director.enemyHFindRad = Short.parseShort(value);
		}
		else if (key.equals("MinAtt")) {
			Director.enemyHMinAtt = Short.parseShort(value);
		}
		else if (key.equals("MaxAtt")) {
			Director.enemyHMaxAtt = Short.parseShort(value);
		}
		else if (key.equals("AttDelay")) {
			Director.enemyHAttDelay = Short.parseShort(value);
		}
		else if (key.equals("AttCount")) {
			Director.enemyHAttCount = Short.parseShort(value);
		}
	}
	
	/**
	 * EnemyD, R, T and B take the same eight keys, and each writes its own group of Director
	 * shorts.
	 */
	private final void applyEnemyD(String key, String value) {
		if (key.equals("Mass")) {
			Director.enemyDMass = Short.parseShort(value);
		}
		else if (key.equals("HP")) {
			Director.enemyDHp = Short.parseShort(value);
		}
		else if (key.equals("VanishTime")) {
			Director.enemyDVanishTime = Short.parseShort(value);
		}
		else if (key.equals("FindRad")) {
			Director.enemyDFindRad = Short.parseShort(value);
		}
		else if (key.equals("MinAtt")) {
			Director.enemyDMinAtt = Short.parseShort(value);
		}
		else if (key.equals("MaxAtt")) {
			Director.enemyDMaxAtt = Short.parseShort(value);
		}
		else if (key.equals("AttDelay")) {
			Director.enemyDAttDelay = Short.parseShort(value);
		}
		else if (key.equals("Damage")) {
			Director.enemyDDamage = Short.parseShort(value);
		}
	}
	
	private final void applyEnemyR(String key, String value) {
		if (key.equals("Mass")) {
			Director.enemyRMass = Short.parseShort(value);
		}
		else if (key.equals("HP")) {
			Director.enemyRHp = Short.parseShort(value);
		}
		else if (key.equals("VanishTime")) {
			Director.enemyRVanishTime = Short.parseShort(value);
		}
		else if (key.equals("FindRad")) {
			Director.enemyRFindRad = Short.parseShort(value);
		}
		else if (key.equals("MinAtt")) {
			Director.enemyRMinAtt = Short.parseShort(value);
		}
		else if (key.equals("MaxAtt")) {
			Director.enemyRMaxAtt = Short.parseShort(value);
		}
		else if (key.equals("AttDelay")) {
			Director.enemyRAttDelay = Short.parseShort(value);
		}
		else if (key.equals("Damage")) {
			Director.enemyRDamage = Short.parseShort(value);
		}
	}
	
	private final void applyEnemyT(String key, String value) {
		if (key.equals("Mass")) {
			Director.enemyTMass = Short.parseShort(value);
		}
		else if (key.equals("HP")) {
			Director.enemyTHp = Short.parseShort(value);
		}
		else if (key.equals("VanishTime")) {
			Director.enemyTVanishTime = Short.parseShort(value);
		}
		else if (key.equals("FindRad")) {
			Director.enemyTFindRad = Short.parseShort(value);
		}
		else if (key.equals("MinAtt")) {
			Director.enemyTMinAtt = Short.parseShort(value);
		}
		else if (key.equals("MaxAtt")) {
			Director.enemyTMaxAtt = Short.parseShort(value);
		}
		else if (key.equals("AttDelay")) {
			Director.enemyTAttDelay = Short.parseShort(value);
		}
		else if (key.equals("Damage")) {
			Director.enemyTDamage = Short.parseShort(value);
		}
	}
	
	private final void applyEnemyB(String key, String value) {
		if (key.equals("Mass")) {
			Director.enemyBMass = Short.parseShort(value);
		}
		else if (key.equals("HP")) {
			Director.enemyBHp = Short.parseShort(value);
		}
		else if (key.equals("VanishTime")) {
			Director.enemyBVanishTime = Short.parseShort(value);
		}
		else if (key.equals("FindRad")) {
			Director.enemyBFindRad = Short.parseShort(value);
		}
		else if (key.equals("MinAtt")) {
			Director.enemyBMinAtt = Short.parseShort(value);
		}
		else if (key.equals("MaxAtt")) {
			Director.enemyBMaxAtt = Short.parseShort(value);
		}
		else if (key.equals("AttDelay")) {
			Director.enemyBAttDelay = Short.parseShort(value);
		}
		else if (key.equals("Damage")) {
			Director.enemyBDamage = Short.parseShort(value);
		}
	}
	
	/**
	 * The values in this section are bytes, so each must lie in -128..127; "Speed=200" throws and
	 * ends the load.
	 */
	public final void applyEnemyWeapon(String key, String value) {
		if (key.equals("Damage")) {
			Director.enemyWeaponDamage = Byte.parseByte(value);
		}
		else if (key.equals("Delay")) {
			Director.enemyWeaponDelay = Byte.parseByte(value);
		}
		else if (key.equals("Speed")) {
			Director.enemyWeaponSpeed = Byte.parseByte(value);
		}
	}
	
	/**
	 * The only key is spelled "Missile_speed", with an underscore and a lower-case s, and must
	 * match exactly.
	 */
	public final void applyEnemyMissile(String key, String value) {
		if (key.equals("Missile_speed")) {
			Director.enemyMissileSpeed = Byte.parseByte(value);
		}
	}
	
	/**
	 * Row 0 of baseStats belongs to weapon B. The other rows are G=1, D=2, H=3, C=4 and P=5, and
	 * they do not follow the section order. Columns used: 0 Speed, 1 Damage, 2 Range, 3 Arccurate,
	 * 4 Fall, 5 Amount, 6 CD, 8 and 9 CurAmount, 10 Stop. Column 7 is never written by this
	 * loader.
	 */
	public final void applyPlayerWeaponB(String key, String value) {
		// Speed, Arccurate, Fall, CD and Stop are parsed as bytes and the rest as shorts. So
		// "Speed=200" fails even though Damage in the same row accepts 200.
		if (key.equals("Speed")) {
			Director.baseStats[0][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.baseStats[0][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.baseStats[0][2] = Short.parseShort(value);
		}
		else if (key.equals("Arccurate")) {
			Director.baseStats[0][3] = Byte.parseByte(value);
		}
		else if (key.equals("Fall")) {
			Director.baseStats[0][4] = Byte.parseByte(value);
		}
		else if (key.equals("Amount")) {
			Director.baseStats[0][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.baseStats[0][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			// CurAmount fills columns 8 and 9 with the same value; "CurAmount=30" sets both to 30.
			Director.baseStats[0][8] = Short.parseShort(value);
			Director.baseStats[0][9] = Short.parseShort(value);
		}
		else if (key.equals("Stop")) {
			Director.baseStats[0][10] = Byte.parseByte(value);
		}
	}
	
	/**
	 * Weapon C writes row 4 of baseStats, with the same keys and columns as weapon B.
	 */
	public final void applyPlayerWeaponC(String key, String value) {
		if (key.equals("Speed")) {
			Director.baseStats[4][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.baseStats[4][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.baseStats[4][2] = Short.parseShort(value);
		}
		else if (key.equals("Arccurate")) {
			Director.baseStats[4][3] = Byte.parseByte(value);
		}
		else if (key.equals("Fall")) {
			Director.baseStats[4][4] = Byte.parseByte(value);
		}
		else if (key.equals("Amount")) {
			Director.baseStats[4][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.baseStats[4][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.baseStats[4][8] = Short.parseShort(value);
			Director.baseStats[4][9] = Short.parseShort(value);
		}
		else if (key.equals("Stop")) {
			Director.baseStats[4][10] = Byte.parseByte(value);
		}
	}
	
	/**
	 * Weapon D writes row 2 of baseStats.
	 */
	public final void applyPlayerWeaponD(String key, String value) {
		if (key.equals("Speed")) {
			Director.baseStats[2][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.baseStats[2][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.baseStats[2][2] = Short.parseShort(value);
		}
		else if (key.equals("Arccurate")) {
			Director.baseStats[2][3] = Byte.parseByte(value);
		}
		else if (key.equals("Fall")) {
			Director.baseStats[2][4] = Byte.parseByte(value);
		}
		else if (key.equals("Amount")) {
			Director.baseStats[2][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.baseStats[2][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.baseStats[2][8] = Short.parseShort(value);
			Director.baseStats[2][9] = Short.parseShort(value);
		}
		else if (key.equals("Stop")) {
			Director.baseStats[2][10] = Byte.parseByte(value);
		}
	}
	
	/**
	 * Weapon G writes row 1 of baseStats.
	 */
	public final void applyPlayerWeaponG(String key, String value) {
		if (key.equals("Speed")) {
			Director.baseStats[1][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.baseStats[1][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.baseStats[1][2] = Short.parseShort(value);
		}
		else if (key.equals("Arccurate")) {
			Director.baseStats[1][3] = Byte.parseByte(value);
		}
		else if (key.equals("Fall")) {
			Director.baseStats[1][4] = Byte.parseByte(value);
		}
		else if (key.equals("Amount")) {
			Director.baseStats[1][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.baseStats[1][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.baseStats[1][8] = Short.parseShort(value);
			Director.baseStats[1][9] = Short.parseShort(value);
		}
		else if (key.equals("Stop")) {
			Director.baseStats[1][10] = Byte.parseByte(value);
		}
	}
	
	/**
	 * Weapon H writes row 3 of baseStats.
	 */
	public final void applyPlayerWeaponH(String key, String value) {
		if (key.equals("Speed")) {
			Director.baseStats[3][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.baseStats[3][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.baseStats[3][2] = Short.parseShort(value);
		}
		else if (key.equals("Arccurate")) {
			Director.baseStats[3][3] = Byte.parseByte(value);
		}
		else if (key.equals("Fall")) {
			Director.baseStats[3][4] = Byte.parseByte(value);
		}
		else if (key.equals("Amount")) {
			Director.baseStats[3][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.baseStats[3][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.baseStats[3][8] = Short.parseShort(value);
			Director.baseStats[3][9] = Short.parseShort(value);
		}
		else if (key.equals("Stop")) {
			Director.baseStats[3][10] = Byte.parseByte(value);
		}
	}
	
	/**
	 * Weapon P writes row 5 of baseStats.
	 */
	public final void applyPlayerWeaponP(String key, String value) {
		if (key.equals("Speed")) {
			Director.baseStats[5][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.baseStats[5][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.baseStats[5][2] = Short.parseShort(value);
		}
		else if (key.equals("Arccurate")) {
			Director.baseStats[5][3] = Byte.parseByte(value);
		}
		else if (key.equals("Fall")) {
			Director.baseStats[5][4] = Byte.parseByte(value);
		}
		else if (key.equals("Amount")) {
			Director.baseStats[5][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.baseStats[5][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.baseStats[5][8] = Short.parseShort(value);
			Director.baseStats[5][9] = Short.parseShort(value);
		}
		else if (key.equals("Stop")) {
			Director.baseStats[5][10] = Byte.parseByte(value);
		}
	}
	
	/**
	 * The intense weapons use the same row numbers and columns as baseStats, with P=5, G=1, C=4,
	 * D=2 and H=3. They take no Arccurate, Fall or Stop keys, so columns 3, 4 and 10 are never
	 * written here.
	 */
	public final void applyIntenseWeaponP(String key, String value) {
		// Intense values go to boostedStats, not baseStats. A setting under [IntenseWeapon_P]
		// therefore leaves the [PlayerWeapon_P] values in row 5 of baseStats untouched.
		if (key.equals("Speed")) {
			Director.boostedStats[5][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.boostedStats[5][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.boostedStats[5][2] = Short.parseShort(value);
		}
		else if (key.equals("Amount")) {
			Director.boostedStats[5][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.boostedStats[5][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			// As in baseStats, CurAmount fills columns 8 and 9 together.
			Director.boostedStats[5][8] = Short.parseShort(value);
			Director.boostedStats[5][9] = Short.parseShort(value);
		}
	}
	
	/**
	 * Intense G writes row 1 of boostedStats.
	 */
	public final void applyIntenseWeaponG(String key, String value) {
		if (key.equals("Speed")) {
			Director.boostedStats[1][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.boostedStats[1][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.boostedStats[1][2] = Short.parseShort(value);
		}
		else if (key.equals("Amount")) {
			Director.boostedStats[1][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.boostedStats[1][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.boostedStats[1][8] = Short.parseShort(value);
			Director.boostedStats[1][9] = Short.parseShort(value);
		}
	}
	
	/**
	 * Intense C writes row 4 of boostedStats.
	 */
	public final void applyIntenseWeaponC(String key, String value) {
		if (key.equals("Speed")) {
			Director.boostedStats[4][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.boostedStats[4][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.boostedStats[4][2] = Short.parseShort(value);
		}
		else if (key.equals("Amount")) {
			Director.boostedStats[4][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.boostedStats[4][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.boostedStats[4][8] = Short.parseShort(value);
			Director.boostedStats[4][9] = Short.parseShort(value);
		}
	}
	
	/**
	 * Intense D writes row 2 of boostedStats.
	 */
	public final void applyIntenseWeaponD(String key, String value) {
		if (key.equals("Speed")) {
			Director.boostedStats[2][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.boostedStats[2][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.boostedStats[2][2] = Short.parseShort(value);
		}
		else if (key.equals("Amount")) {
			Director.boostedStats[2][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.boostedStats[2][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.boostedStats[2][8] = Short.parseShort(value);
			Director.boostedStats[2][9] = Short.parseShort(value);
		}
	}
	
	/**
	 * Intense H writes row 3 of boostedStats.
	 */
	public final void applyIntenseWeaponH(String key, String value) {
		if (key.equals("Speed")) {
			Director.boostedStats[3][0] = Byte.parseByte(value);
		}
		else if (key.equals("Damage")) {
			Director.boostedStats[3][1] = Short.parseShort(value);
		}
		else if (key.equals("Range")) {
			Director.boostedStats[3][2] = Short.parseShort(value);
		}
		else if (key.equals("Amount")) {
			Director.boostedStats[3][5] = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.boostedStats[3][6] = Byte.parseByte(value);
		}
		else if (key.equals("CurAmount")) {
			Director.boostedStats[3][8] = Short.parseShort(value);
			Director.boostedStats[3][9] = Short.parseShort(value);
		}
	}
	
	/**
	 * Every value in this section is a short. Each letter prefix (P, D, L, J) selects its own
	 * group of Director fields.
	 */
	public final void applyBlast(String key, String value) {
		// Keys carry the letter prefix and an underscore. Because loadConfig strips spaces first,
		// a key written "P_ Damage" still matches "P_Damage".
		if (key.equals("P_Damage")) {
			Director.blastPDamage = Short.parseShort(value);
		}
		else if (key.equals("P_Range")) {
			Director.blastPRange = Short.parseShort(value);
		}
		else if (key.equals("D_Damage")) {
			Director.blastDDamage = Short.parseShort(value);
		}
		else if (key.equals("D_Range")) {
			Director.blastDRange = Short.parseShort(value);
		}
		else if (key.equals("L_Damage")) {
			Director.blastLDamage = Short.parseShort(value);
		}
		else if (key.equals("L_Range")) {
			Director.blastLRange = Short.parseShort(value);
		}
		else if (key.equals("L_Delay")) {
			// Only the L group has a delay key; a "P_Delay" line would be ignored.
			Director.blastLDelay = Short.parseShort(value);
		}
		else if (key.equals("J_Damage")) {
			Director.blastJDamage = Short.parseShort(value);
		}
		else if (key.equals("J_Range")) {
			Director.blastJRange = Short.parseShort(value);
		}
	}
	
	/**
	 * Keys mix upper- and lower-case words joined by underscores, such as "Walk_speed", and
	 * matching is case-sensitive, so "Walk_Speed" is ignored. All values here are shorts.
	 */
	public final void applyBossTank(String key, String value) {
		if (key.equals("Pao_HP")) {
			Director.bossTankPaoHp = Short.parseShort(value);
		}
		else if (key.equals("Qiang_HP")) {
			Director.bossTankQiangHp = Short.parseShort(value);
		}
		else if (key.equals("Daodan_HP")) {
			Director.bossTankDaodanHp = Short.parseShort(value);
		}
		else if (key.equals("Walk_speed")) {
			Director.bossTankWalkSpeed = Short.parseShort(value);
		}
		else if (key.equals("Vanish_time")) {
			Director.bossTankVanishTime = Short.parseShort(value);
		}
		else if (key.equals("Daodan_damage")) {
			Director.bossTankDaodanDamage = Short.parseShort(value);
		}
		else if (key.equals("Daodan_range")) {
			Director.bossTankDaodanRange = Short.parseShort(value);
		}
		else if (key.equals("Att_cd")) {
			Director.bossTankAttCd = Short.parseShort(value);
		}
		else if (key.equals("Find_rad")) {
			Director.bossTankFindRad = Short.parseShort(value);
		}
		else if (key.equals("Crash_speed")) {
			Director.bossTankCrashSpeed = Short.parseShort(value);
		}
		else if (key.equals("Ray_damage")) {
			Director.bossTankRayDamage = Short.parseShort(value);
		}
	}
	
	/**
	 * HP, CD and MissilePow share their names with the BossJ keys but write BossS fields. Which of
	 * the two is set depends only on the header above the line.
	 */
	public final void applyBossS(String key, String value) {
		if (key.equals("HP")) {
			Director.bossSHp = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.bossSCd = Short.parseShort(value);
		}
		else if (key.equals("MissilePow")) {
			Director.bossSMissilePow = Short.parseShort(value);
		}
		else if (key.equals("PhPow")) {
			Director.bossSPhPow = Short.parseShort(value);
		}
		else if (key.equals("HitPow")) {
			Director.bossSHitPow = Short.parseShort(value);
		}
	}
	
	/**
	 * Takes the same keys as BossS, except that PhPow and HitPow become GPow and KnifePow here.
	 */
	public final void applyBossJ(String key, String value) {
		if (key.equals("HP")) {
			Director.bossJHp = Short.parseShort(value);
		}
		else if (key.equals("CD")) {
			Director.bossJCd = Short.parseShort(value);
		}
		else if (key.equals("MissilePow")) {
			Director.bossJMissilePow = Short.parseShort(value);
		}
		else if (key.equals("GPow")) {
			Director.bossJGPow = Short.parseShort(value);
		}
		else if (key.equals("KnifePow")) {
			Director.bossJKnifePow = Short.parseShort(value);
		}
	}
}
