/*
 * Names four error-correction levels, each carrying a two-bit value read through getBits; they are
 * declared in the order L, M, Q, H, not by that value.
 */
package qrcode;

public enum ErrorCorrectionLevel {

    L(0x01),

    M(0x00),

    Q(0x03),

    H(0x02);

    // Levels indexed by their bits value.
    private static final ErrorCorrectionLevel[] BY_BITS = {M, L, H, Q};

    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
