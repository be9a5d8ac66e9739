/*
 * Orders camera sizes by pixel area, smallest first; the widths and heights are multiplied as
 * long, so the products cannot overflow int.
 */
package com.valvotec;

import java.util.Comparator;

final class SizeAreaComparator implements Comparator<android.util.Size> {
    @Override
    public final int compare(android.util.Size lhs, android.util.Size rhs) {

        return Long.signum((((long) lhs.getWidth()) * ((long) lhs.getHeight())) - (((long) rhs.getWidth()) * ((long) rhs.getHeight())));
    }
SizeAreaComparator() {
    }

}
