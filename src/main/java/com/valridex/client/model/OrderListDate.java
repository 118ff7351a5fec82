/*
 * Groups a response's orders into four lists and tags each order with its list kind at the moment
 * the list is read. Each list getter replaces a null list with a new empty ArrayList stored in the
 * field and then returns that same field. Callers therefore never see null, and changes they make
 * to the returned list change this object. Tagging happens on read, not on set, so an order in a
 * list handed to a setter keeps whatever orderType it had until the matching getter runs.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderListDate {
   private List<OrderListInfo> arrearsOrder;
   private List<OrderListInfo> currentOrders;
   private List<OrderListInfo> debtOrders;
   private String errorMSG;
   private List<OrderListInfo> historyOrders;
   private String isSuccess;
   private String timestamp;

   /**
    * Writes orderType 21, the value of OrderListInfo.State.ARREARS_ORDERS, into every element. A
    * null element would make the cast-and-call throw NullPointerException.
    */
   public List<OrderListInfo> getArrearsOrder() {
      if(this.arrearsOrder != null) {
         Iterator iterator = this.arrearsOrder.iterator();

         while(iterator.hasNext()) {
            ((OrderListInfo)iterator.next()).setOrderType(21);
         }
      } else {
         this.arrearsOrder = new ArrayList();
      }

      return this.arrearsOrder;
   }

   /**
    * Writes 17 (State.CURRENT_ORDERS). If the same OrderListInfo object sits in two lists, the
    * last getter called decides its type.
    */
   public List<OrderListInfo> getCurrentOrders() {
      if(this.currentOrders != null) {
         Iterator iterator = this.currentOrders.iterator();

         while(iterator.hasNext()) {
            ((OrderListInfo)iterator.next()).setOrderType(17);
         }
      } else {
         this.currentOrders = new ArrayList();
      }

      return this.currentOrders;
   }

   /**
    * Writes 18 (State.DEBT_ORDERS) into each element on every call.
    */
   public List<OrderListInfo> getDebtOrders() {
      if(this.debtOrders != null) {
         Iterator iterator = this.debtOrders.iterator();

         while(iterator.hasNext()) {
            ((OrderListInfo)iterator.next()).setOrderType(18);
         }
      } else {
         this.debtOrders = new ArrayList();
      }

      return this.debtOrders;
   }

   public String getErrorMSG() {
      return this.errorMSG;
   }

   /**
    * Writes 16 (State.HISTORY_ORDERS) into each element on every call.
    */
   public List<OrderListInfo> getHistoryOrders() {
      if(this.historyOrders != null) {
         Iterator iterator = this.historyOrders.iterator();

         while(iterator.hasNext()) {
            ((OrderListInfo)iterator.next()).setOrderType(16);
         }
      } else {
         this.historyOrders = new ArrayList();
      }

      return this.historyOrders;
   }

   /**
    * Null becomes "" and any other value is trimmed, so a flag padded with spaces comes back
    * without them.
    */
   public String getIsSuccess() {
      return this.isSuccess == null?"":this.isSuccess.trim();
   }

   public String getTimestamp() {
      return this.timestamp;
   }

   /**
    * Stores the caller's list reference as given. Type codes are written into its elements only
    * when getArrearsOrder runs.
    */
   public void setArrearsOrder(List<OrderListInfo> arrearsOrder) {
      this.arrearsOrder = arrearsOrder;
   }

   public void setCurrentOrders(List<OrderListInfo> currentOrders) {
      this.currentOrders = currentOrders;
   }

   public void setDebtOrders(List<OrderListInfo> debtOrders) {
      this.debtOrders = debtOrders;
   }

   public void setErrorMSG(String errorMSG) {
      this.errorMSG = errorMSG;
   }

   public void setHistoryOrders(List<OrderListInfo> historyOrders) {
      this.historyOrders = historyOrders;
   }

   public void setIsSuccess(String isSuccess) {
      this.isSuccess = isSuccess;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }
}
