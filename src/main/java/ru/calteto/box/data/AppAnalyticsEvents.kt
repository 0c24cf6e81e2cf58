/*
 * Concrete event-name holder whose members all come from BaseAnalyticsEvents.
 */
package ru.calteto.box.data

class AppAnalyticsEvents : BaseAnalyticsEvents()
