package unnamed;

/** Adds a poll or an option from the text typed for it. */
public interface AddOptionListener extends ItemParams {
}
