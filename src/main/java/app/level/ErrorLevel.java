/*
 * Enum of four levels, each paired with a distinct two-bit value.
 */
package app.level;

public
enum ErrorLevel {

    L(0b01), M(0b00), Q(0b11),
    H(0b10);

    public final int bits;

    ErrorLevel(int bits) {
        this.bits = bits;
    }
}
