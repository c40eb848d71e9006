package BrideDex.termstools.stem.res;

import java.io.InputStream;

public class ResourceProducer {

    /**
     * Opens a resource located relative to this class.
     */
    public static InputStream getResourceByName(String resName) throws Exception {
        // A name without a leading slash resolves in this class's package. The result is null when
        // the resource is absent.
        return ResourceProducer.class.getResourceAsStream(resName);
    }
}
