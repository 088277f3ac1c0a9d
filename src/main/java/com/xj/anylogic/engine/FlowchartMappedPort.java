/*
 * Flowchart port that is tied to one other flowchart port and answers error and count queries from
 * it. map records the first FlowchartPort it is given, reporting an error for a second mapping or
 * a non-flowchart port, and still passes the port on to the base class. unmap and
 * disconnectAndUnmapAll clear the link.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

public class FlowchartMappedPort<InMessageType, OutMessageType> extends FlowchartPort<InMessageType, OutMessageType> {
    
	private static final long serialVersionUID = -7743559417235102027L;
	
	/**
	 * Set only by the first map call with a FlowchartPort; the three query methods read through
	 * it.
	 */
	private FlowchartPort<InMessageType, OutMessageType> mappedPort;

    public FlowchartMappedPort(FlowchartBlock block) {
        super(block);
	}

	@Override
	public void map(Port<InMessageType, OutMessageType> port) {
		// A null field means not yet mapped, so only the first mapping is kept.
		if (mappedPort == null) {
            if (port instanceof FlowchartPort) {
                mappedPort = (FlowchartPort<InMessageType, OutMessageType>)port;
            } else {
                getAgent().error(Messages.mappedPortNotFlowchartPort, getFullName(), port.getFullName());
            }
		} else {
			getAgent().error(Messages.mappedPortAlreadyMapped, getFullName(), port.getFullName());
		}
		super.map(port);
	}
	
	@Override
	public void unmap(Port<InMessageType, OutMessageType> port) {
	    super.unmap(port);
	    // Compared by identity, so unmapping some other port leaves the link in place.
	    if (port == mappedPort)
	        mappedPort = null;
	}
	
	@Override
	public void disconnectAndUnmapAll() {
		super.disconnectAndUnmapAll();
		mappedPort = null;
	}
	
    @Override
    public void markError() {
        // Needs map to have been called with a FlowchartPort first, since mappedPort is used
        // without a null check.
        mappedPort.markError();
    }
    
    @Override
    public boolean isError() {
        return mappedPort.isError();
    }
    
    @Override
    public long count() {
        return mappedPort.count();
    }
    
}
