package net.hydromatic.linq4j;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A stand-in for the linq4j library's Linq4j.asEnumerable, written from its callers (ShopActivity):
 * a list queried with where, toList, first and firstOrDefault; when nothing matches, first throws
 * and firstOrDefault gives null.
 */
public class Linq4j {

    public static <T> Enumerable<T> asEnumerable(List<T> list) {
        return new Enumerable<>(list);
    }

    public interface Predicate1<T> {
        boolean apply(T t);
    }

    public static class Enumerable<T> {
        private final List<T> list;

        Enumerable(List<T> list) {
            this.list = list;
        }

        public Enumerable<T> where(Predicate1<T> predicate) {
            List<T> matches = new ArrayList<>();
            for (T t : list) {
                if (predicate.apply(t)) {
                    matches.add(t);
                }
            }
            return new Enumerable<>(matches);
        }

        public List<T> toList() {
            return list;
        }

        public T first(Predicate1<T> predicate) {
            // A matching element that is null makes first throw here, unlike linq4j, which returns
            // it.
            T t = firstOrDefault(predicate);
            if (t == null) {
                throw new NoSuchElementException();
            }
            return t;
        }

        public T firstOrDefault(Predicate1<T> predicate) {
            for (T t : list) {
                if (predicate.apply(t)) {
                    return t;
                }
            }
            return null;
        }
    }
}
