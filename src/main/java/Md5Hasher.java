//--------------------------------------------------------------------------------------------
//									MD5 class
//--------------------------------------------------------------------------------------------
//Class to calculate MD5 digests of text strings (RFC1321 implementation).
public final class Md5Hasher
{
	private static final char [] hexDigits = 
		{ '0', '1', '2', '3', '4', '5', '6', '7',
		  '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/** Used buffers. */
	private long [] state = new long[4];
	private long [] count = new long[2];
	private byte [] buffer = new byte[64];
	/** Resulting hash sum (String and byte array). */
	private String hexValues;
	private byte [] values = new byte[16];
	
	/** Calculates a digest for an input string. */
	public final String digestHex(String str) {
		byte [] buffer;
		// Resetting first lets one instance digest many strings in turn, because state and count
		// are left over from the previous call.
		reset();
		// The bytes come from the platform default charset, so a non-ASCII string can hash
		// differently on machines with different defaults.
		byte [] bytes = str.getBytes();
		update(bytes, bytes.length);
		// The bit length must be captured here, before padding, because each update call adds to
		// count; it is written as eight little-endian bytes, low word first.
		encodeLE((buffer = new byte[8]), count, 8);
		int idx = (int)(count[0]>>>3) & 0x3F;
		// Padding brings the byte count to 56 mod 64, leaving room for the eight length bytes; for
		// "abc", idx 3 gives 53 pad bytes, then 8 more end one 64-byte block, while idx 60 gives
		// 60 pad bytes and two blocks.
		update(PADDING, (idx<56) ? (56-idx) : (120-idx));
		update(buffer, 8);
		// Each of the four state words becomes four little-endian bytes, giving the 16-byte
		// digest.
		encodeLE(values, state, 16);
		hexValues = "";
		for (int i=0; i<16; ++i)
		{
			// Each byte yields its high nibble first, so 0x3c becomes "3c" and the result is
			// always 32 lowercase hex characters.
			hexValues += "" +
				hexDigits[(values[i] >>> 4) & 0xF] + 
				hexDigits[values[i] & 0xF];
		}
		return hexValues;
	}
	
	/** Class constructor. */
	public Md5Hasher() {
		reset();
	}
	
	// constants set in this block
	private static byte [] PADDING;
	static { byte [] b = new byte[64]; b[0] = (byte)0x80; PADDING = b; }
	
	/** Resets all parameters. */
	private void reset() {
		// These four words are the MD5 starting chaining values; count is the message length in
		// bits, split over two longs.
		count[0] = count[1] = 0;
		state[0] = 0x67452301L;
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
	}
	
	/**
	 * Adds the selection function of b, c and d, the message word k and the constant i to a, then
	 * rotates left by s inside 32 bits by casting to int, then adds b; the other three rounds
	 * differ only in the bitwise function.
	 */
	private long roundF(long a, long b, long c, long d, long k, long s, long i) {
		a += ((b&c)|(~b&d)) + k + i;
		a = (int)a<<s | (int)a>>>(32-s);
		a += b;
		return a;
	}
	
	private long roundG(long a, long b, long c, long d, long k, long s, long i) {
		a += ((b&d)|(c&~d)) + k + i;
		a = (int)a<<s | (int)a>>>(32-s);
		a += b;
		return a;
	}
	
	private long roundH(long a, long b, long c, long d, long k, long s, long i) {
		a += (b^c^d) + k + i;
		a = (int)a<<s | (int)a>>>(32-s);
		a += b;
		return a;
	}
	
	private long roundI(long a, long b, long c, long d, long k, long s, long i) {
		a += (c^(b|~d)) + k + i;
		a = (int)a<<s | (int)a>>>(32-s);
		a += b;
		return a;
	}
		
	/** Update jobs. */
	private void update(byte [] input, int length) 
	{	
		byte [] block = new byte[64];
		// idx is the number of bytes already waiting in buffer, taken from the bit count before
		// this call's bytes are added.
		int idx = (int)(count[0]>>>3) & 0x3F;
		if ((count[0] += (length<<3)) < (length<<3))
			++count[1];
		// Adds the bits of length*8 that lie above 32 bits to the high count word.
		count[1] += (length>>>29);
		// k is the room left in buffer; with idx 60 and length 10, k is 4, so 4 bytes complete and
		// transform the buffer and the other 6 stay at its start.
		int i, j, k = 64-idx;
		if (length >= k)
		{
			copyBytes(buffer, input, idx, 0, k);
			transform(buffer);
			// Whole 64-byte blocks are hashed straight from input through the scratch block,
			// without passing through buffer.
			for (i=k; i+63<length; i+=64)
			{
				copyBytes(block, input, 0, i, 64);
				transform(block);
			}
			j = 0;
		}
		else
		{
			// Too few bytes to fill a block: they are all appended after the waiting ones.
			i = 0; j = idx;
		}
		copyBytes(buffer, input, j, i, length-i);
	}
	private static void copyBytes(byte [] dest, byte[] source, int d, int s, int x) 
	{
		for (int i=0; i<x; ++i)
			dest[d+i] = source[s+i];
	}
	
	/** Main transformation loops. */
	private void transform(byte [] block) 
	{	
		long a = state[0], b = state[1], c = state[2], d = state[3];
		long [] x = new long[16];
		// Packs each four bytes into one word with the first byte lowest, as MD5 reads input
		// little-endian.
		for (int i=0, j=0; j<64; ++i, j+=4)
			x[i] = 
				unsignedByte(block[j]) | (unsignedByte(block[j+1]) << 8) |
				(unsignedByte(block[j+2]) << 16) | (unsignedByte(block[j+3]) << 24);
		// Four rounds of 16 steps; each step takes a different message word, shift and constant
		// and rotates which of a, b, c, d it updates.
		a = roundF(a, b, c, d, x[ 0],  7, 0xd76aa478L);    //  1
		d = roundF(d, a, b, c, x[ 1], 12, 0xe8c7b756L);    //  2
		c = roundF(c, d, a, b, x[ 2], 17, 0x242070dbL);    //  3
		b = roundF(b, c, d, a, x[ 3], 22, 0xc1bdceeeL);    //  4
		a = roundF(a, b, c, d, x[ 4],  7, 0xf57c0fafL);    //  5
		d = roundF(d, a, b, c, x[ 5], 12, 0x4787c62aL);    //  6
		c = roundF(c, d, a, b, x[ 6], 17, 0xa8304613L);    //  7
		b = roundF(b, c, d, a, x[ 7], 22, 0xfd469501L);    //  8
		a = roundF(a, b, c, d, x[ 8],  7, 0x698098d8L);    //  9
		d = roundF(d, a, b, c, x[ 9], 12, 0x8b44f7afL);    //  10
		c = roundF(c, d, a, b, x[10], 17, 0xffff5bb1L);    //  11
		b = roundF(b, c, d, a, x[11], 22, 0x895cd7beL);    //  12
		a = roundF(a, b, c, d, x[12],  7, 0x6b901122L);    //  13
		d = roundF(d, a, b, c, x[13], 12, 0xfd987193L);    //  14
		c = roundF(c, d, a, b, x[14], 17, 0xa679438eL);    //  15
		b = roundF(b, c, d, a, x[15], 22, 0x49b40821L);    //  16
		a = roundG(a, b, c, d, x[ 1],  5, 0xf61e2562L);    //  17
		d = roundG(d, a, b, c, x[ 6],  9, 0xc040b340L);    //  18
		c = roundG(c, d, a, b, x[11], 14, 0x265e5a51L);    //  19
		b = roundG(b, c, d, a, x[ 0], 20, 0xe9b6c7aaL);    //  20
		a = roundG(a, b, c, d, x[ 5],  5, 0xd62f105dL);    //  21
		d = roundG(d, a, b, c, x[10],  9, 0x02441453L);    //  22
		c = roundG(c, d, a, b, x[15], 14, 0xd8a1e681L);    //  23
		b = roundG(b, c, d, a, x[ 4], 20, 0xe7d3fbc8L);    //  24
		a = roundG(a, b, c, d, x[ 9],  5, 0x21e1cde6L);    //  25
		d = roundG(d, a, b, c, x[14],  9, 0xc33707d6L);    //  26
		c = roundG(c, d, a, b, x[ 3], 14, 0xf4d50d87L);    //  27
		b = roundG(b, c, d, a, x[ 8], 20, 0x455a14edL);    //  28
		a = roundG(a, b, c, d, x[13],  5, 0xa9e3e905L);    //  29
		d = roundG(d, a, b, c, x[ 2],  9, 0xfcefa3f8L);    //  30
		c = roundG(c, d, a, b, x[ 7], 14, 0x676f02d9L);    //  31
		b = roundG(b, c, d, a, x[12], 20, 0x8d2a4c8aL);    //  32
		a = roundH(a, b, c, d, x[ 5],  4, 0xfffa3942L);    //  33
		d = roundH(d, a, b, c, x[ 8], 11, 0x8771f681L);    //  34
		c = roundH(c, d, a, b, x[11], 16, 0x6d9d6122L);    //  35
		b = roundH(b, c, d, a, x[14], 23, 0xfde5380cL);    //  36
		a = roundH(a, b, c, d, x[ 1],  4, 0xa4beea44L);    //  37
		d = roundH(d, a, b, c, x[ 4], 11, 0x4bdecfa9L);    //  38
		c = roundH(c, d, a, b, x[ 7], 16, 0xf6bb4b60L);    //  39
		b = roundH(b, c, d, a, x[10], 23, 0xbebfbc70L);    //  40
		a = roundH(a, b, c, d, x[13],  4, 0x289b7ec6L);    //  41
		d = roundH(d, a, b, c, x[ 0], 11, 0xeaa127faL);    //  42
		c = roundH(c, d, a, b, x[ 3], 16, 0xd4ef3085L);    //  43
		b = roundH(b, c, d, a, x[ 6], 23, 0x04881d05L);    //  44
		a = roundH(a, b, c, d, x[ 9],  4, 0xd9d4d039L);    //  45
		d = roundH(d, a, b, c, x[12], 11, 0xe6db99e5L);    //  46
		c = roundH(c, d, a, b, x[15], 16, 0x1fa27cf8L);    //  47
		b = roundH(b, c, d, a, x[ 2], 23, 0xc4ac5665L);    //  48
		a = roundI(a, b, c, d, x[ 0],  6, 0xf4292244L);    //  49
		d = roundI(d, a, b, c, x[ 7], 10, 0x432aff97L);    //  50
		c = roundI(c, d, a, b, x[14], 15, 0xab9423a7L);    //  51
		b = roundI(b, c, d, a, x[ 5], 21, 0xfc93a039L);    //  52
		a = roundI(a, b, c, d, x[12],  6, 0x655b59c3L);    //  53
		d = roundI(d, a, b, c, x[ 3], 10, 0x8f0ccc92L);    //  54
		c = roundI(c, d, a, b, x[10], 15, 0xffeff47dL);    //  55
		b = roundI(b, c, d, a, x[ 1], 21, 0x85845dd1L);    //  56
		a = roundI(a, b, c, d, x[ 8],  6, 0x6fa87e4fL);    //  57
		d = roundI(d, a, b, c, x[15], 10, 0xfe2ce6e0L);    //  58
		c = roundI(c, d, a, b, x[ 6], 15, 0xa3014314L);    //  59
		b = roundI(b, c, d, a, x[13], 21, 0x4e0811a1L);    //  60
		a = roundI(a, b, c, d, x[ 4],  6, 0xf7537e82L);    //  61
		d = roundI(d, a, b, c, x[11], 10, 0xbd3af235L);    //  62
		c = roundI(c, d, a, b, x[ 2], 15, 0x2ad7d2bbL);    //  63
		b = roundI(b, c, d, a, x[ 9], 21, 0xeb86d391L);    //  64
		// Adding the results to the old state carries the chain from one block to the next.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}
	
	/** Encode longs to bytes. */
	private static void encodeLE(byte[] output, long[] input, int len) {
		// len counts output bytes, so len/4 longs are read and only the low 32 bits of each are
		// written.
		for (int x=0, y=0; y<len; x++, y+=4) {
			output[y]   = (byte)(input[x] & 0xff);
			output[y+1] = (byte)((input[x] >>> 8) & 0xff);
			output[y+2] = (byte)((input[x] >>> 16) & 0xff);
			output[y+3] = (byte)((input[x] >>> 24) & 0xff);
		}
	}
	
	/** Returns the unsigned value of a byte. */
	private static long unsignedByte(byte b) {
		// Stops sign extension, so byte -1 gives 255 and not -1 in the packed word.
		return (b < 0 ? b&0xff : b);
		
	}
	
	/** Calculates md5 hash sum on arbitrary string. */
	public static String md5(String data) 
	{
		// A fresh instance per call means no state is shared between calls of md5.
		Md5Hasher mHasher = new Md5Hasher();
		String mHash = mHasher.digestHex(data);
		mHasher = null;
		return mHash;
	}
}
