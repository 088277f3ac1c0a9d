/*
 * Supplies the pedestrian flow figures that PedFlowStatistics forwards its queries to.
 */
package com.xj.anylogic.engine.markup;

public interface PedFlowStatisticsDataSource {
   double traffic();

   double intensity();

   void reset();

   long countPeds();
}
