package es.welrera.services

/**
 * EventBus event carrying the agent's balance text after a balance transfer.
 */
class BalanceTransferEvent(val updatedBalanceText: String)
