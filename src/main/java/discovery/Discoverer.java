/*
 * Entry points for starting discovery, starting and stopping searches on explorers chosen by id,
 * and looking one up.
 */
package discovery;

import java.util.List;

/**
 * Starts discovery and searching on explorers.
 */
public interface Discoverer {
    void start();

    void startSearch(List<String> explorerIds, boolean continuous);

    void stopSearch(List<String> explorerIds);

    Explorer getExplorer(String explorerId);
}
