/**
 * Interprets scripts held in DataTable objects one instruction at a time, turning most opcodes
 * into a call on the GameView host. A table carries a short instruction stream, an int values
 * table, a String names table and a position. Most operand slots in the stream are indexes into
 * values or names, and answers returned by the host are written back into those tables. start, or
 * the -20 opcode through restartProgram, installs a table and sets state 3, and execute only does
 * work while state is 3. The end opcode drops the table and resumes any table queued in
 * nextProgram, so a caller drives a script by calling execute repeatedly, one instruction per
 * call.
 */
public class ScriptRunner {
	
	/**
	 * Run state of the runner. Only 3 lets execute proceed; start, restartProgram and resuming a
	 * queued table set 3, and the end opcode sets 1. Any other value arrives only through
	 * setState, and the field starts at 0.
	 */
	private int state;
	
	/**
	 * Receives every side effect and query a script makes; execute does nothing while it is null.
	 */
	private GameView host;

	/**
	 * Currently installed table. The end opcode clears it, and loadProgram clears it before
	 * assigning the newly loaded script.
	 */
	public DataTable program;
			
	/**
	 * Table queued by the -20 opcode when its option is 1. When the running script reaches its end
	 * opcode, this becomes program again and carries on from the position stored in that table.
	 */
	public DataTable nextProgram;
	
	
	/**
	 * No program is installed and state stays 0 until start or a script load changes them.
	 */
	public ScriptRunner(GameView host) {
		this.host = host;
	}
	
	/**
	 * Installs a table without touching state or position, so the table only runs once state is 3.
	 */
	public void setProgram(DataTable program) {
		this.program = program;	
	}
	
	/**
	 * Queues the current table for later resumption. A table already queued is overwritten, so
	 * only one level of nesting is remembered.
	 */
	private void saveCurrent() {
		nextProgram = program;
	}
	
	public void setState(int value) {
		state = value;	
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Replaces the current table with the named script and leaves state unchanged. program is
	 * nulled and System.gc is requested first, so the old table is no longer referenced from here
	 * while the new one loads; System.gc is only a request to the JVM.
	 */
	public void loadProgram(String name) {
		program = null;
		System.gc();
		program = ResourceLoader.loadScript(name);	
	}
	
	/**
	 * Loads a script and returns it without touching program, state or nextProgram; pass the
	 * result to start to run it.
	 */
	public DataTable findProgram(String name) {
		return ResourceLoader.loadScript(name);
	}
	
	/**
	 * A null table is ignored and state is left as it was. Otherwise the table runs from whatever
	 * position it already holds, because position is not reset here.
	 */
	public void start(DataTable code) {
		if (code == null) return;
		setProgram(code);
		setState(3);
	}
	
	/**
	 * Runs the instruction at the current position. Operands are indexes into
	 * the value or name tables, results are written back into those tables.
	 */
	public void execute(DataTable program) {
		// Nothing happens unless a table and host exist and state is 3, so calls made after the
		// end opcode has set state 1 are no-ops. The table passed in is the one stepped; only the
		// end and -20 opcodes change the program field.
		if (program == null || host == null || state != 3) {
			return;
		}
		
		// Every executed opcode is echoed to standard output before it runs.
		System.out.println(program.instructions[program.position]);
		
		// Each case moves position past its opcode and operands, so the next call starts on the
		// following opcode. For the stream [-1003, 4, 7] with values[4] = 2, host.getSize(2) is
		// stored into values[7] and position moves from p to p + 3. An opcode with no matching
		// case leaves position unchanged, so the same opcode is read again on the next call.
		switch (program.instructions[program.position]) {
		// One value operand passed to markBoxOpened, so the instruction is two words long.
		case -1010:
			program.position ++;
			host.markBoxOpened(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		// The size argument is read before position steps onto the destination slot; the
		// instruction is three words long.
		case -1003: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			program.values[program.instructions[program.position]] = host.getSize(first);
			program.position ++;
			break;
		}
		// Query opcodes like this one take a single slot naming the values entry that receives the
		// host's answer.
		case -1002:
			program.position ++;
			program.values[program.instructions[program.position]] = host.getOfferAnswer();
			program.position ++;
			break;
		// Reads one value operand and starts the flash; two words.
		case -1001: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.startFlash(first);
			program.position ++;
			break;
		}
		// host.getState is the host's state, not this runner's state field.
		case -1000:
			program.position ++;
			program.values[program.instructions[program.position]] = host.getState();
			program.position ++;
			break;
		// Mixes tables: two value indexes, then a names index for the text, four words in all.
		case -906: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			String name = program.names[program.instructions[program.position]];
			host.drawTextAt(first, second, name);
			program.position ++;
			break;
		}
		case -905: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.drawSprite(first, second, third, fourth);
			program.position ++;
			break;
		}
		// Single-word opcode. The host is called before position moves, while -500 advances first;
		// both leave position one past the opcode.
		case -904:
			host.fadeIn();
			program.position ++;
			break;
		case -903: {
			program.position ++;
			String caption = program.names[program.instructions[program.position]];
			host.setTitle(caption);
			program.position ++;
			break;
		}
		// Two value operands, three words.
		case -902: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setSpacing(first, second);
			program.position ++;
			break;
		}
		case -901:
			host.fadeToMessage();
			program.position ++;
			break;
		// The operand indexes names, not values.
		case -900: {
			program.position ++;
			String caption = program.names[program.instructions[program.position]];
			host.showMessage(caption);
			program.position ++;
			break;
		}
		// The one-value setters -803 to -800 each occupy two words.
		case -803: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setSelection(first);
			program.position ++;
			break;
		}
		case -802: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setCursor(first);
			program.position ++;
			break;
		}
		case -801: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setFocus(first);
			program.position ++;
			break;
		}
		case -800: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setSelect(first);
			program.position ++;
			break;
		}
		// Two value operands for setQuestStatus; -707 below reads the status back into a third
		// slot.
		case -708: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setQuestStatus(first, second);
			program.position ++;
			break;
		}
		// Value index for the quest, then the values slot that receives getQuestStatus.
		case -707: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			program.values[program.instructions[program.position]] = host.getQuestStatus(first);
			program.position ++;
			break;
		}
		case -706: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.removeQuest(first);
			program.position ++;
			break;
		}
		// A value index followed by two names indexes, four words.
		case -705: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			String caption = program.names[program.instructions[program.position]];
			program.position ++;
			String other = program.names[program.instructions[program.position]];
			host.addQuest(first, caption, other);
			program.position ++;
			break;
		}
		case -704: {
			program.position ++;
			String caption = program.names[program.instructions[program.position]];
			host.setCaption(caption);
			program.position ++;
			break;
		}
		case -701: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setLimit(first, second);
			program.position ++;
			break;
		}
		case -700: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			program.values[program.instructions[program.position]] = host.getValue(first);
			program.position ++;
			break;
		}
		// Same layout as -1002: one destination slot in values.
		case -604:
			program.position ++;
			program.values[program.instructions[program.position]] = host.getCount();
			program.position ++;
			break;
		case -603: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.addHero(first, second);
			program.position ++;
			break;
		}
		// Value index in, destination slot out, three words.
		case -602: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			program.values[program.instructions[program.position]] = host.getGoodsCount(first);
			program.position ++;
			break;
		}
		case -601: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.give(first, second);
			program.position ++;
			break;
		}
		// Two value operands, then the slot that receives getAt, four words.
		case -600: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			program.values[program.instructions[program.position]] = host.getAt(first, second);
			program.position ++;
			break;
		}
		// Five value indexes, six words.
		case -501: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			host.drawPanel(first, second, third, fourth, fifth);
			program.position ++;
			break;
		}
		// Advances before updateFrame; the order does not change where the next call starts.
		case -500:
			program.position ++;
			host.updateFrame();
			break;
		case -413: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setOffset(first, second);
			program.position ++;
			break;
		}
		case -412: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setMode(first);
			program.position ++;
			break;
		}
		case -411: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			host.drawLabel(first, second, third);
			program.position ++;
			break;
		}
		// Three value indexes, then one names index, five words.
		case -410: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			String name = program.names[program.instructions[program.position]];
			host.drawNamedText(first, second, third, name);
			program.position ++;
			break;
		}
		case -409: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setWidth(first);
			program.position ++;
			break;
		}
		// One value operand, two words.
		case -408: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.openPage(first);
			program.position ++;
			break;
		}
		// Three value operands, four words.
		case -314: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			host.drawMarker(first, second, third);
			program.position ++;
			break;
		}
		case -313: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setPoint(first, second);
			program.position ++;
			break;
		}
		case -312: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setSize(first, second);
			program.position ++;
			break;
		}
		case -311: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setPosition(first, second);
			program.position ++;
			break;
		}
		case -310: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setAnchor(first, second);
			program.position ++;
			break;
		}
		case -309: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.showHeroEmotion(first);
			program.position ++;
			break;
		}
		case -308: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setAlpha(first);
			program.position ++;
			break;
		}
		case -307: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setVisible(first);
			program.position ++;
			break;
		}
		case -306: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			host.setDelay(first);
			program.position ++;
			break;
		}
		// -305, -304 and -302 share the five-value layout, six words each.
		case -305: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			host.stepPerson(first, second, third, fourth, fifth);
			program.position ++;
			break;
		}
		case -304: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			host.showPersonEmotion(first, second, third, fourth, fifth);
			program.position ++;
			break;
		}
		// Six value operands, seven words.
		case -303: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			program.position ++;
			int sixth = program.values[program.instructions[program.position]];
			host.addActor(first, second, third, fourth, fifth, sixth);
			program.position ++;
			break;
		}
		case -302: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			host.setPersonState(first, second, third, fourth, fifth);
			program.position ++;
			break;
		}
		case -301: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.removeActor(first, second, third, fourth);
			program.position ++;
			break;
		}
		// Four value operands, five words, like -301, -214, -209, -208, -207 and -206.
		case -300: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.fillRect(first, second, third, fourth);
			program.position ++;
			break;
		}
		case -214: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.toggleTiles(first, second, third, fourth);
			program.position ++;
			break;
		}
		// -213 and -212 take seven value operands, eight words in all.
		case -213: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			program.position ++;
			int sixth = program.values[program.instructions[program.position]];
			program.position ++;
			int seventh = program.values[program.instructions[program.position]];
			host.drawFrames(first, second, third, fourth, fifth, sixth, seventh);
			program.position ++;
			break;
		}
		case -212: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			program.position ++;
			int fifth = program.values[program.instructions[program.position]];
			program.position ++;
			int sixth = program.values[program.instructions[program.position]];
			program.position ++;
			int seventh = program.values[program.instructions[program.position]];
			host.drawFrame(first, second, third, fourth, fifth, sixth, seventh);
			program.position ++;
			break;
		}
		// Two value operands, three words.
		case -211: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.setScale(first, second);
			program.position ++;
			break;
		}
		// Writes host.getTotal into the values slot named by the next word.
		case -210:
			program.position ++;
			program.values[program.instructions[program.position]] = host.getTotal();
			program.position ++;
			break;
		case -209: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.freeTiles(first, second, third, fourth);
			program.position ++;
			break;
		}
		case -208: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.startBattle(first, second, third, fourth);
			program.position ++;
			break;
		}
		// Four value operands, five words.
		case -207: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.drawBorder(first, second, third, fourth);
			program.position ++;
			break;
		}
		case -206: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			program.position ++;
			int third = program.values[program.instructions[program.position]];
			program.position ++;
			int fourth = program.values[program.instructions[program.position]];
			host.setClip(first, second, third, fourth);
			program.position ++;
			break;
		}
		// Two value operands, three words.
		case -205: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.removeScript(first, second);
			program.position ++;
			break;
		}
		// A names index comes first, then two value indexes.
		case -204: {
			program.position ++;
			String name = program.names[program.instructions[program.position]];
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.addScript(name, first, second);
			program.position ++;
			break;
		}
		case -203: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.lineTo(first, second);
			program.position ++;
			break;
		}
		case -202: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.moveBy(first, second);
			program.position ++;
			break;
		}
		case -201: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			int second = program.values[program.instructions[program.position]];
			host.placeHero(first, second);
			program.position ++;
			break;
		}
		// The map is named through the names table.
		case -200:
			program.position ++;
			host.loadMap(program.names[program.instructions[program.position]]);
			program.position ++;
			break;
		// The timer value comes from the values table.
		case -111:
			program.position ++;
			host.setTimer(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		// Stores the host's current choice into values for a later -1 comparison.
		case -110:
			program.position ++;
			program.values[program.instructions[program.position]] = host.getChoice();
			program.position ++;
			break;
		// Eight words: four values, a name, a value and a name, read in the order of drawInfoBox's
		// parameters.
		case -109: {
			program.position ++;
			int x = program.values[program.instructions[program.position]];
			program.position ++;
			int y = program.values[program.instructions[program.position]];
			program.position ++;
			int width = program.values[program.instructions[program.position]];
			program.position ++;
			int height = program.values[program.instructions[program.position]];
			program.position ++;
			String title = program.names[program.instructions[program.position]];
			program.position ++;
			int mode = program.values[program.instructions[program.position]];
			program.position ++;
			String message = program.names[program.instructions[program.position]];
			host.drawInfoBox(x, y, width, height, title, mode, message);
			program.position ++;
			break;
		}
		// Prompt plus four entries, all names indexes, six words; -103 below takes three entries
		// and five words.
		case -104: {
			program.position ++;
			String prompt = program.names[program.instructions[program.position]];
			program.position ++;
			String entry1 = program.names[program.instructions[program.position]];
			program.position ++;
			String entry2 = program.names[program.instructions[program.position]];
			program.position ++;
			String entry3 = program.names[program.instructions[program.position]];
			program.position ++;
			String entry4 = program.names[program.instructions[program.position]];
			host.showMenu(prompt, entry1, entry2, entry3, entry4);
			program.position ++;
			break;
		}
		case -103: {
			program.position ++;
			String prompt = program.names[program.instructions[program.position]];
			program.position ++;
			String entry1 = program.names[program.instructions[program.position]];
			program.position ++;
			String entry2 = program.names[program.instructions[program.position]];
			program.position ++;
			String entry3 = program.names[program.instructions[program.position]];
			host.showChoice(prompt, entry1, entry2, entry3);
			program.position ++;
			break;
		}
		// Three names indexes, four words.
		case -102: {
			program.position ++;
			String caption = program.names[program.instructions[program.position]];
			program.position ++;
			String other = program.names[program.instructions[program.position]];
			program.position ++;
			String name = program.names[program.instructions[program.position]];
			host.showDialog(caption, other, name);
			program.position ++;
			break;
		}
		// The text is looked up in names.
		case -101:
			program.position ++;
			host.showText(program.names[program.instructions[program.position]]);
			program.position ++;
			break;
		// Single word; the host is called before position moves.
		case -36:
			host.waitForBattle();
			program.position ++;
			break;
		// Writes its result into the names table, not values: a name index, a value index, then
		// the destination names index.
		case -35: {
			program.position ++;
			String name = program.names[program.instructions[program.position]];
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			program.names[program.instructions[program.position]] = host.getMapConfig(name, first);
			program.position ++;
			break;
		}
		// -34 and -33 each take one value index.
		case -34:
			program.position ++;
			host.setSpeed(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		case -33:
			program.position ++;
			host.setLevel(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		case -32:
			program.position ++;
			host.setFlag(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		case -31:
			program.position ++;
			host.clearFlag(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		// Reads a flag into values; -32 and -31 above set and clear by value index.
		case -30: {
			program.position ++;
			int first = program.values[program.instructions[program.position]];
			program.position ++;
			program.values[program.instructions[program.position]] = host.getFlag(first);
			program.position ++;
			break;
		}
		// -27 to -23 take one value index, except -24, which has none.
		case -27:
			program.position ++;
			host.playMusic(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		case -26:
			program.position ++;
			host.setHeroDirection(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		case -25:
			program.position ++;
			host.playCutscene(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		// Single word with no operands.
		case -24:
			host.stopMusic();
			program.position ++;
			break;
		case -23:
			program.position ++;
			host.startShake(program.values[program.instructions[program.position]]);
			program.position ++;
			break;
		// Switches to the script named by the first operand. The second operand is a value index;
		// a value of 1 keeps the running table in nextProgram so it resumes later.
		case -20: {
			program.position ++;
			String name = program.names[program.instructions[program.position]];
			program.position ++;
			// restartProgram replaces the program field during this call.
			restartProgram(name, program.values[program.instructions[program.position]]);
			// The parameter still refers to the table that was running, so this moves its position
			// past the three words of -20. When that table is the one saved in nextProgram, it
			// resumes at the following opcode after the new script ends.
			program.position ++;
			break;
		}
		case -6:
			// end of program: reset and switch to a queued program if there is one
			program.position = 0;
			// Setting state 1 stops later execute calls unless a queued table sets it back to 3
			// below.
			state = 1;
			this.program = null;
			// endScript runs while program is null and state is 1, before any queued table is
			// restored.
			host.endScript();
			// The queued table keeps its own saved position, and nextProgram is cleared so it is
			// resumed only once.
			if (nextProgram != null) {
				this.program = nextProgram;
				nextProgram = null;
				state = 3;
			}
			break;
		// Unconditional jump: the word after the opcode is a literal absolute position, not an
		// index into values; [-5, 12] sets position to 12.
		case -5:
			program.position ++;
			program.position = program.instructions[program.position];
			break;
		// -4 and -2 are one-word no-ops that only step over their opcode.
		case -4:
			program.position ++;
			break;
		case -2:
			program.position ++;
			break;
		case -1: {
			// conditional jump: continue when the comparison holds, otherwise go to the target
			int left = program.values[program.instructions[program.position + 1]];
			short comparison = program.instructions[program.position + 2];
			int right = program.values[program.instructions[program.position + 3]];
			short target = program.instructions[program.position + 4];
			// For the stream [-1, 2, -13, 5, 40] with values[2] = 3 and values[5] = 7, the test is
			// 3 < 7, which holds, so position moves five words to the next opcode; with values[2]
			// = 9 it jumps to 40. -12 is greater-than, -11 not-equal and -10 equal.
			switch (comparison) {
			case -13:
				if (left < right) {
					program.position += 5;
				} else {
					program.position = target;
				}
				break;
			case -12:
				if (left > right) {
					program.position += 5;
				} else {
					program.position = target;
				}
				break;
			case -11:
				if (left != right) {
					program.position += 5;
				} else {
					program.position = target;
				}
				break;
			case -10:
				if (left == right) {
					program.position += 5;
				} else {
					program.position = target;
				}
				break;
			// An unknown comparison code leaves position on this opcode, so each later call
			// evaluates the same instruction again.
			default:
				break;
			}
			break;
		}
		default:
			break;	
		}		
	}
	
	/**
	 * Loads the named script as the new program and marks it running. Option 1 first queues the
	 * current program in nextProgram; any other value lets it be dropped. State is set to 3 even
	 * if it already was.
	 */
	private void restartProgram(String filename, int option) {
		if (option == 1) {
			saveCurrent();
	    }
		// loadProgram nulls program before reassigning it, so saveCurrent must run first to
		// capture the running table.
		loadProgram(filename);
		setState(3);
	}

}
