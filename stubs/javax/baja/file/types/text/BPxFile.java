// Stand-in for the framework's BPxFile class: a px file over a store.
package javax.baja.file.types.text;

import javax.baja.file.BIFile;

public class BPxFile
{

public BPxFile(BIFile store)
{
  this.store = store;
}

/** The store that holds the px document. */
public BIFile getStore() { return store; }

private final BIFile store;

}
