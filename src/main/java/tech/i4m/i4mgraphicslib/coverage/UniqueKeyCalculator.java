/*
 * Computes the two one-sided differences between a map's keys and a list. keysInMapOnly follows
 * the map's key order and checks each key against a HashSet of the list. keysInListOnly keeps list
 * order and duplicates, so map {a,b} and list [b,c,c] give [a] and [c,c].
 */
package tech.i4m.i4mgraphicslib.coverage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniqueKeyCalculator {
    public static <K, V> List<K> keysInMapOnly(Map<K, V> map, List<K> keyList) {
        Set<K> arrayKeySet = new HashSet<>(keyList);
        List<K> result = new ArrayList<>();
        for (K key : map.keySet()) {
            if (!arrayKeySet.contains(key)) {
                result.add(key);
            }
        }
        return result;
    }

    public static <K, V> List<K> keysInListOnly(Map<K, V> map, List<K> keyList) {
        List<K> result = new ArrayList<>();
        for (K key : keyList) {
            if (!map.containsKey(key)) {
                result.add(key);
            }
        }
        return result;
    }
}
