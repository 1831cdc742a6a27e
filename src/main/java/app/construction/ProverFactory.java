package app.construction;

/**
 * Makes the prover that the kernel uses to confirm incidences and duplicates found while
 * constructing.
 */
public class ProverFactory {

    public static Prover create(Kernel kernel) {
        return new Prover(kernel);
    }
}
