/*
 * Constant lookup tables for sprites, filled by static factory methods when the interface
 * initializes: frame delays, sprite sizes in cells and tile image paths.
 */
package unnamed;

public interface ImageConfig {
    // ------- Задержка между кадрами -------
	int[] delays = createDelays();

    static int[] createDelays() {
        // Slot 0 is never assigned, so it keeps Java's default of zero.
        int[] d = new int[10];
				d[1] = 9;
        d[2] = 9;
        d[3] = 9;
        d[4] = 10;
        d[5] = 15;
        d[6] = 18;
        d[7] = 1;
        d[8] = 1;
        d[9] = 1;
        
        return d;
    }

    // ------- Размер спрайта в клетках -------
    int[][] sizes = createSizes();

    static int[][] createSizes() {
        // Eleven slots, one more than delays and imagePaths have, so index 10 has a size but no
        // delay or path.
        int[][] sz = new int[11][];
        sz[0] = new int[]{1, 1};
        sz[1] = new int[]{2, 1};
        sz[2] = new int[]{3, 1};
        sz[3] = new int[]{3, 1};
        sz[4] = new int[]{1, 3};
        sz[5] = new int[]{1, 3};
        sz[6] = new int[]{1, 3};
        sz[7] = new int[]{1, 1};
        sz[8] = new int[]{1, 1};
        sz[9] = new int[]{1, 1};
        sz[10] = new int[]{1, 1};
        return sz;
    }

    // ------- Пути к тайлам -------
    String[] imagePaths = new String[]{"", "/dj/p1.png", "/dj/p2.png", "/dj/p3.png", "/dj/p4.png", "/dj/p5.png", "/dj/p6.png", "/dj/p7.png", "/dj/p8.png", "/dj/p9.png"};
}
