package unnamed;

/**
 * Fixed-point maths with 6 fraction bits (64 = 1.0). Angles are degrees in fixed point.
 */
public class FixedMath {

	public static final int FRAC_BITS = 6;
	public static final int ONE = 1 << FRAC_BITS;

	/** round(64 * sin d) for d = 0..90. */
	private static final byte[] SIN = {
		0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21,
		22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 39, 40,
		41, 42, 43, 44, 44, 45, 46, 47, 48, 48, 49, 50, 50, 51, 52, 52, 53, 54, 54, 55,
		55, 56, 57, 57, 58, 58, 58, 59, 59, 60, 60, 61, 61, 61, 62, 62, 62, 62, 63, 63,
		63, 63, 63, 64, 64, 64, 64, 64, 64, 64, 64
	};

	public static int toFixed(int i) {
		return i << FRAC_BITS;
	}

	public static int toInt(int f) {
		return f >> FRAC_BITS;
	}

	public static int multiply(int a, int b) {
		// The long product keeps a * b from overflowing before the shift. For example,
		// multiply(96, 128) = 12288 >> 6 = 192, that is 1.5 * 2.0 = 3.0.
		return (int) ((long) a * b >> FRAC_BITS);
	}

	/** a / b in fixed point; 0 when b is 0. */
	public static int divide(int a, int b) {
		if (b == 0) {
			return 0;
		}
		// Shifting a up before dividing keeps the fraction. For example, divide(64, 128) = 32,
		// that is 1.0 / 2.0 = 0.5.
		return (int) (((long) a << FRAC_BITS) / b);
	}

	/** Square root of a fixed-point value, as fixed point; 0 for f <= 0. */
	public static int sqrt(int f) {
		if (f <= 0) {
			return 0;
		}
		// sqrt(f / 64) * 64 = sqrt(f * 64), so Newton's method runs on n = f << 6. For example, f
		// = 256 (4.0) gives n = 16384 and r = 128 (2.0).
		long n = (long) f << FRAC_BITS;
		long r = n;
		long next = (r + 1) >> 1;
		while (next < r) {
			r = next;
			next = (r + n / r) >> 1;
		}
		return (int) r;
	}

	public static int abs(int v) {
		return v < 0 ? -v : v;
	}

	public static int negate(int v) {
		return -v;
	}

	/** sin of a fixed-point angle in degrees, as fixed point (-64..64). */
	public static int sin(int fixedDeg) {
		// The fraction is dropped by the shift. % keeps the sign of a negative angle, hence the +
		// 360.
		int d = (fixedDeg >> FRAC_BITS) % 360;
		if (d < 0) {
			d += 360;
		}
		if (d <= 90) {
			return SIN[d];
		}
		if (d <= 180) {
			return SIN[180 - d];
		}
		if (d <= 270) {
			return -SIN[d - 180];
		}
		return -SIN[360 - d];
	}

	public static int cos(int fixedDeg) {
		// cos d = sin(d + 90).
		return sin(fixedDeg + toFixed(90));
	}
}
