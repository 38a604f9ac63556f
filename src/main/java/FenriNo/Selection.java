/*
 * Board location: area kind, offset and pile index.
 */
package FenriNo;

public class Selection {
    public int kind = 0;
    public int offset = 0;
    public int index = 0;

}
