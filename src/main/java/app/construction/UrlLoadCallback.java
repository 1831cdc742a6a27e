/*
 * Callback that receives a URL to load together with an element context.
 */
package app.construction;

import java.net.URL;

public interface UrlLoadCallback
{
    void load(URL url, ElementContext context);
}
