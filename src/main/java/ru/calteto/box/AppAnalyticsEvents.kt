package ru.calteto.box

import ru.calteto.box.data.BaseAnalyticsEvents

/**
 * Конкретизируем базовые события аналитики для текущего приложения
 * */
class AppAnalyticsEvents : BaseAnalyticsEvents() {

}
