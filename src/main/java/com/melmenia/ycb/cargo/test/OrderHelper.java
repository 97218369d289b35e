/*
 * Builds a list of 20 sample Deal objects, mixing per-index strings such as "orderId3" with
 * numbers drawn from one shared static Random. Every deal gets its create time from
 * Util.getDate().
 */
package com.melmenia.ycb.cargo.test;

import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;
import java.util.Random;

public class OrderHelper {

    private static Random random = new Random();

    public static ArrayList<Deal> getDeals(){

        ArrayList<Deal> cargos = new ArrayList<>();

        for(int i = 0; i < 20; i++){
            Deal cargo = new Deal();

            // Unbounded nextInt() can return any int, so car lengths may be negative.
            cargo.setCarLength(random.nextInt());
            cargo.setCarType(random.nextInt(2));
            cargo.setCreateTime(Util.getDate());

            cargo.setStartAddress("startAddress"+i);
            cargo.setEndAddress("endAddress"+i);

            cargo.setEndTon(random.nextInt(5));
            cargo.setGoodsName("商品名"+i);
            cargo.setOrderId("orderId"+i);

            // Price is a float in [0, 100): a whole part of 0–99 plus a fraction in [0, 1).
            cargo.setPrice(random.nextFloat()+random.nextInt(100));

            // nextInt(1) can only return 0, so every generated deal has type 0.
            cargo.setType(random.nextInt(1));

            // Start ton falls in [0, 2), because nextInt(2) gives 0 or 1 and nextFloat adds [0,
            // 1).
            cargo.setStartTon(random.nextFloat()+random.nextInt(2));

            cargos.add(cargo);
        }
        return cargos;
    }
}
