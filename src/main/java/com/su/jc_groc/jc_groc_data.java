/*
 * Parallel lists, one entry per index across all four, holding loaded titles, keys, parent keys
 * and item flags.
 */
package com.su.jc_groc;

import java.util.ArrayList;

public class jc_groc_data {
    public ArrayList<String> list_groc;
    public ArrayList<String> list_key;
    public ArrayList<String> list_parents;
    public ArrayList<Boolean> m_b_item;
}
