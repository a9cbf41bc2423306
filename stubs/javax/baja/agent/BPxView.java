// Stand-in for the framework's BPxView class: only its media type.
package javax.baja.agent;

public class BPxView
{

/** Set the spec of the media type. */
public void setMedia(String media) { this.media = media; }

/** The spec of the media type, or null. */
public String getMedia() { return media; }

private String media;

}
