/*
 * Sets up an EulerNewtonDaeSolver for an SDIntegrationManager, passing the ODE size, DAE size and
 * step straight to the parent, then turns off the inherited predictor flag and clears the
 * inherited method field.
 */
package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

public final class Integrator
        extends EulerNewtonDaeSolver {

    private static final long serialVersionUID = 561103093827102425L;

    //---------------------------------------------------------------------------

    public Integrator( final SDIntegrationManager parent, int dimensionODE, int dimensionDAE, double step ) {

        super( parent, dimensionODE, dimensionDAE, step );

        usePredictor = false;
        method = null;
    }
}
