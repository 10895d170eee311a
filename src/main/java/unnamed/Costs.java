/*
 * Constant table of nine prices, each a base value times ten.
 */
package unnamed;

public interface Costs {
   int[] prices = new int[]{300*10, 400*10, 500*10, 300*10, 400*10, 500*10, 300*10, 400*10, 500*10};
}
