/*
 * A scripted ExchangeExplorer. Each call appends its name to calls before anything else, so tests
 * can compare exact call sequences, and a failing instance then throws IllegalStateException. Its
 * type is its id, and its route is always inet.
 */
package discovery;

import java.util.ArrayList;
import java.util.List;

/** An explorer that records the calls it gets; a failing one throws from each of them. */
class FakeExplorer implements ExchangeExplorer {
    final String id;
    final boolean fails;
    final List<String> calls = new ArrayList<>();

    FakeExplorer(String id, boolean fails) {
        this.id = id;
        this.fails = fails;
    }

    private void act(String call) {
        calls.add(call);
        if (fails) {
            throw new IllegalStateException(id + " fails");
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return id;
    }

    public String getRouteName() {
        return "inet";
    }

    public void start(DiscoveryManager manager, Registrar registrar, Update update) {
        act("start");
    }

    /**
     * Logs without act, so it never throws, even when a failing explorer is shut down.
     */
    public void shutdown(boolean removeRecord) {
        calls.add("shutdown");
    }

    public void search(boolean continuous) {
        act("search");
    }

    public void stopSearch() {
        act("stopSearch");
    }

    public void addDiscoveryRecord(Update update, boolean force) {
        // Logs "record " plus the update's name, for example "record device".
        act("record " + update.name);
    }

    public void markDiscoverable() {
        act("discoverable");
    }

    public void markUndiscoverable() {
        act("undiscoverable");
    }
}
