/*
 * Builds a request checksum by appending a 23-character salt to a JSON string, hashing the result
 * with SHA-256 into lowercase hex, then shifting nine hex digits at fixed positions. Each salt
 * character comes from r, which mixes four integers through z and uses the result to index the
 * 64-entry symbols table. Those four integers are sums and products of h0 to h9, each of which
 * XORs characters at fixed positions of the date, device id, key or package name. All members are
 * stateless companion functions, and symbols is only read.
 */
package sdk.main.core

import java.nio.charset.Charset
import java.security.MessageDigest

class SdkChecksumGeneratorUtil {

    companion object {
        /**
         * Holds exactly 64 entries, so any 6-bit index computed in r stays in range.
         */
        private val symbols = arrayOf(
            'v', 'N', 'p', 'B', '&', 'V', 'T', '^', 'z', '4',
            '(', 'j', '0', 'A', 'd', 'f', 'i', 'c', 'g', 'K',
            'u', 'a', '8', 'W', '9', '!', 'o', '2', 'q', 'e',
            'P', 'r', '6', '7', 't', '*', 'L', 's', 'y', 'Z',
            'F', 'R', 'J', 'O', 'm', 'n', '1', 'S', 'b', 'w',
            'x', '%', 'D', 'E', 'h', 'U', 'M', '5', '@', '$',
            ')', 'Q', '#', '3'
        )

        // XORs the characters found at the given positions into the seed; positions past the end are skipped
        fun h(text: String, seed: Int, indices: Array<Int>): Int {
            var result = seed
            // An empty or short text contributes no characters for the missing positions, and an
            // empty text returns the seed unchanged.
            for (i in indices) if (i < text.length) result = result xor text[i].code
            return result
        }

        fun h0(text: String) = h(
            text, 51, arrayOf(0, 1, 2, 7, 8, 11, 13, 15, 18, 19, 20, 24, 25, 26, 30, 31, 32, 38, 39)
        )
        fun h1(text: String) = h(
            text, 0, arrayOf(0, 1, 3, 5, 6, 10, 11, 15, 17, 32, 40)
        )
        fun h2(text: String) = h(
            text, 198, arrayOf(1, 4, 6, 8, 10, 13, 14, 15, 21, 25, 28, 30)
        )
        fun h3(text: String) = h(
            text, 144, arrayOf(2, 3, 5, 7, 8, 9, 11, 14, 16, 17, 22, 23, 26, 29, 30)
        )
        fun h4(text: String) = h(
            text, 39, arrayOf(0, 1, 2, 3, 4, 9, 12, 16, 19, 22, 23, 24)
        )
        fun h5(text: String) = h(
            text, 35, arrayOf(1, 4, 7, 9, 11, 13, 15, 16, 20, 21, 23, 30, 31, 35, 38)
        )
        fun h6(text: String) = h(
            text, 15, arrayOf(3, 4, 8, 9, 15, 16, 17, 21, 15, 17, 19, 22, 24, 25, 26, 32, 35, 37)
        )
        fun h7(text: String) = h(
            text, 247, arrayOf(0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 13, 16, 18, 19)
        )
        fun h8(text: String) = h(
            text, 26, arrayOf(0, 10, 20, 30, 40, 50, 60, 70)
        )
        fun h9(text: String) = h(
            text, 75, arrayOf(2, 5, 6, 7, 10, 13, 16, 20, 31, 33, 37)
        )

        fun z(z1In: Int, z2In: Int, z3In: Int, z4In: Int): Int {
            var b: Int
            var z1 = z1In; var z2 = z2In; var z3 = z3In; var z4 = z4In
            // Each lane is scrambled on its own with a shift, XOR, mask and shift, and the four
            // results are XORed together. Int arithmetic wraps silently on overflow.
            b = (((z1 shl 6) xor z1) ushr 13); z1 = (((z1 and 0x19999999) shl 18) xor b)
            b = (((z2 shl 2) xor z2) ushr 27); z2 = (((z2 and 0x19999998) shl  2) xor b)
            b = (((z3 shl 13) xor z3) ushr 21); z3 = (((z3 and 0x19999998) shl  7) xor b)
            b = (((z4 shl  3) xor z4) ushr 12); z4 = (((z4 and 0x1999998C) shl 13) xor b)
            return (z1 xor z2 xor z3 xor z4)
        }

        fun r(z1: Int, z2: Int, z3: Int, z4: Int): Char {
            val i = z(z1, z2, z3, z4) % 256
            // For a z result of 200: 200 % 128 is 72, and ushr 1 gives 36. Because 200 > 127 this
            // is XORed with 37 to give 1, and because 200 is even it stays 1, so symbols[1] is
            // chosen.
            var newI = (i % 128) ushr 1
            if (i > 127) newI = newI xor 37
            // XOR with 37 or 59 changes only the low six bits, so newI stays within 0..63.
            if (i % 2 == 1) newI = newI xor 59
            return symbols[newI]
        }

        fun salt(
            date: String,
            deviceId: String,
            apiKey: String,
            packageName: String
        ): String {
            val saltLength = 23
            val str = StringBuffer()
            for (i in 0 until saltLength)
            {
                // i % 3 selects one of three formulas. Over 0..22 this gives 8, 8 and 7
                // characters, which adds up to the 23-character length. Products may overflow and
                // wrap before they reach r.
                if (i % 3 == 0) {
                    str.append(
                        r(
                            i * h1(deviceId) + h2(date) + h6(
                                packageName
                            ),
                            h8(date) * h4(apiKey) + i,
                            h4(date) + h9(date) + h2(deviceId) + i * i,
                            h0(apiKey) * i * h7(deviceId) + 67 * 2 * h1(
                                packageName
                            )
                        )
                    )
                }
                if (i % 3 == 1) {
                    str.append(
                        r(
                            h5(date) + h8(deviceId) + h3(apiKey) + i,
                            h3(packageName) * 2 + h7(packageName) * h4(
                                apiKey
                            ) * i,
                            h6(packageName) * h1(deviceId) + h1(
                                deviceId
                            ) + 83 * i,
                            h0(deviceId) * h1(date) + 4 * 2 + i * i
                        )
                    )
                }
                if (i % 3 == 2) {
                    str.append(
                        r(
                            h5(deviceId) * i * i + h6(apiKey) * h9(
                                packageName
                            ),
                            h3(apiKey) * h9(date) * (1 + 1 + 1) * i,
                            h2(deviceId) * h0(packageName) + h4(
                                apiKey
                            ) * i,
                            h9(apiKey) * h2(date) * h3(packageName) + i * i * i
                        )
                    )
                }
            }

            return str.toString()
        }

        // Shifts a lowercase hex digit forward by two, wrapping around; anything else becomes "0"
        fun mc(c: Char) = when (c) {
            '0' -> "2"; '1' -> "3"; '2' -> "4"; '3' -> "5"; '4' -> "6"
            '5' -> "7"; '6' -> "8"; '7' -> "9"; '8' -> "a"; '9' -> "b"
            'a' -> "c"; 'b' -> "d"; 'c' -> "e"; 'd' -> "f"; 'e' -> "0"; 'f' -> "1"
            else                             -> "0"
        }

        /**
         * appKey is passed to salt as apiKey, and appId is passed as packageName. The result is
         * the adjusted 64-character hex digest, or the literal fallback when hashing returned
         * null.
         */
        fun checksum(json: String, date: String, deviceId: String, appKey: String, appId: String): String =
            toSha256Hash(json.plus(salt(date, deviceId, appKey, appId)))?.let { sha256 ->
                StringBuffer(sha256).let { sb ->
                    for (i in arrayOf(1, 2, 3, 5, 8, 13, 21, 34, 55)) {
                        // Replacing one character with one keeps the length at 64, so every listed
                        // position (the largest is 55) stays valid. For example, an 'e' at
                        // position 8 becomes '0'.
                        sb.replace(i, i + 1, mc(sb[i]))
                    }
                    sb.toString()
                }
            } ?: "checksum_calc_failed"

        fun toSha256Hash(toHash: String): String? {
            var hash: String? = null
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                // Hashing the UTF-8 bytes makes the digest depend only on the text, not on the
                // platform's default charset.
                val bytes = toHash.toByteArray(Charset.forName("UTF-8"))
                digest.update(bytes, 0, bytes.size)
                val sha256sum = digest.digest()
                // Each of the 32 digest bytes becomes two lowercase hex digits, which gives 64
                // characters.
                hash = sha256sum.joinToString("") { "%02x".format(it) }
            } catch (_: Exception) {
            }
            // This stays null only when an exception was caught above.
            return hash
        }
    }
}
