/*
 * Checks that one anonymous class can implement all the contract interfaces together, and that
 * together they extend Indexed, collections.Countable and core.Filter, so the object fits wherever
 * those base types are expected.
 */
package app.util.contracts;

import static org.junit.Assert.*;

import org.junit.Test;

public class ContractsTest {
    interface Everything<T> extends IndexedPredicate<T>, Predicate<T>, ScopeProvider<T>, SourceProvider<T>, StateProvider<T> {
    }

    @Test
    public void contractsComposeOverTheirBaseTypes() {
        Everything<String> all = new Everything<String>() {
            public int indexOf(int position) { return position * 2; }
            public boolean accepts(String value) { return !value.isEmpty(); }
            public scope.Scope getScope() { return null; }
            public core.Source<String> getSource() { return null; }
            public core.State<String> getState() { return null; }
        };
        // indexOf here doubles its argument, so position 3 gives 6.
        assertEquals(6, all.indexOf(3));
        assertTrue(all.accepts("x"));
        assertFalse(all.accepts(""));
        assertTrue(all instanceof Indexed && all instanceof collections.Countable && all instanceof core.Filter);
    }
}
