// Stand-in for Minecraft's key event. key() and shortcutKey() are GLFW key codes (Enter 257),
// keycode() is the SDL keycode (Enter 13), scancode() the SDL scancode (J 13).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int keycode) {
    public static final int SCANCODE_ENTER = 40;
    public static final int SCANCODE_ESCAPE = 41;
    public static final int SCANCODE_BACKSPACE = 42;
    public static final int SCANCODE_TAB = 43;
    public static final int SCANCODE_F11 = 68;
    public static final int SCANCODE_END = 77;
    public static final int SCANCODE_DOWN = 81;
    public static final int SCANCODE_UP = 82;

    // {scancode, GLFW key, SDL keycode} for the keys that are not letters or digits.
    private static final int[][] SPECIAL = {
            {SCANCODE_ENTER, 257, 13}, {SCANCODE_ESCAPE, 256, 27}, {SCANCODE_BACKSPACE, 259, 8},
            {SCANCODE_TAB, 258, 9}, {SCANCODE_F11, 300, 0x40000044}, {SCANCODE_END, 269, 0x4000004D},
            {SCANCODE_DOWN, 264, 0x40000051}, {SCANCODE_UP, 265, 0x40000052},
    };

    public int shortcutKey() {
        return key;
    }

    /** Host: the event of pressing the key at an SDL scancode (US layout). */
    public static KeyEvent ofScancode(int scancode) {
        if (scancode >= 4 && scancode <= 29) { // A..Z
            return new KeyEvent('A' + scancode - 4, scancode, 'a' + scancode - 4);
        }
        if (scancode >= 30 && scancode <= 39) { // 1..9, 0
            int digit = scancode == 39 ? 0 : scancode - 29;
            return new KeyEvent('0' + digit, scancode, '0' + digit);
        }
        for (int[] row : SPECIAL) {
            if (row[0] == scancode) {
                return new KeyEvent(row[1], scancode, row[2]);
            }
        }
        return new KeyEvent(-1, scancode, 0);
    }

    /** Host: the printable name of an SDL scancode ("J", "5", "Enter"). */
    public static String scancodeName(int scancode) {
        if (scancode >= 4 && scancode <= 29) {
            return String.valueOf((char) ('A' + scancode - 4));
        }
        if (scancode >= 30 && scancode <= 39) {
            return String.valueOf(scancode == 39 ? 0 : scancode - 29);
        }
        return switch (scancode) {
            case SCANCODE_ENTER -> "Enter";
            case SCANCODE_ESCAPE -> "Escape";
            case SCANCODE_F11 -> "F11";
            default -> "Key " + scancode;
        };
    }
}
