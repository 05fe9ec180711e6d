package com.dratatec.akangtahubulat;

import java.util.LinkedList;

public class SortableList<E extends Comparable> extends LinkedList<E> {
    /**
     * Insertion sorting yang diimplementasi dengan benar
     */
    public void sort()
    {
        // Each element is swapped leftward while it compares smaller. Equal elements are never
        // swapped, so their order is kept.
        for(int i = 1; i < size(); i++)
        {
            E i1 = get(i);
            int j = i-1;
            E j1 = get(j);

            int helper = i;
            while(j >= 0 && i1.compareTo(j1) < 0)
            {
                set(helper, j1);
                set(j, i1);

                j--;
                if(j >= 0)
                {
                    // helper stays one slot right of j, which is where i1 now sits.
                    helper = j+1;
                    j1 = get(j);
                }
            }
        }
    }
}
