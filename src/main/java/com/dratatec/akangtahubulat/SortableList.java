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
            E current = get(i);
            int j = i-1;
            E left = get(j);

            int slot = i;
            while(j >= 0 && current.compareTo(left) < 0)
            {
                set(slot, left);
                set(j, current);

                j--;
                if(j >= 0)
                {
                    // slot stays one right of j, which is where current now sits.
                    slot = j+1;
                    left = get(j);
                }
            }
        }
    }
}
