/*
 * A named list type for RepairOrder entries, adding nothing to ArrayList.
 */
package com.dravoria.entity;

import java.util.ArrayList;

public class RepairOrderList extends ArrayList<RepairOrder> {}
