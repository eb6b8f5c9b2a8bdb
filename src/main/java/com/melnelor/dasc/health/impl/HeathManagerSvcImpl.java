/*
 * Probes each configured application node over HTTP and notifies the application's designated user
 * when a node does not answer 200. The no-argument checkAppHealth walks every node entry. The
 * per-node overload builds the health URL, sends a GET through one shared client, and calls
 * sendAppInvalidNotification on a non-200 status or an I/O error. The notification resolves the
 * app, then its notified user, then every MessageSender bean in the context, and sends the same
 * message through each sender.
 */
package com.melnelor.dasc.health.impl;

import com.melnelor.bdf.base.ext.MessageSender;
import com.melnelor.bdf.framework.core.helper.SpringBeanHelper;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.api.App;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dasc.health.api.HeathManagerSvc;
import com.melnelor.dasc.health.impl.jpa.AppHealthConfigEntity;
import com.melnelor.dasc.health.impl.jpa.AppHealthConfigRepo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HeathManagerSvcImpl implements HeathManagerSvc {
    Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Appended after any trailing slash is stripped, giving prefix + "/h/health".
     */
    private static final String HEALTH_SUFFIX = "/h/health";

    /**
     * Built once with the service and reused by every check, so all probes share its connection
     * pool.
     */
    CloseableHttpClient httpClient = HttpClients.createDefault();
    @Autowired
    AppHealthConfigRepo appHealthConfigRepo;
    @Autowired
    AppDmn appDmn;
    @Autowired
    UserDmn userDmn;

    @Override
    public void checkAppHealth() {
        // Reloads all node entries on each run and checks them one after another, so a slow node
        // delays the ones after it.
        List<AppHealthConfigEntity> appHealthConfs = appHealthConfigRepo.findAll();
        for (AppHealthConfigEntity appHealthConfigEntity : appHealthConfs) {
            checkAppHealth(appHealthConfigEntity);
        }
    }

    /**
     * 对指定的应用节点进行健康检查
     */
    public void checkAppHealth(AppHealthConfigEntity appHealthConfigEntity) {
        // A blank prefix skips the node entirely: no request, no log entry and no notification.
        if (StringUtils.isNotBlank(appHealthConfigEntity.getNodeUrlPrefix())) {
            String prefix = appHealthConfigEntity.getNodeUrlPrefix();
            if (prefix.endsWith("/")) {
                prefix = prefix.substring(0, prefix.length() - 1);
            }
            String url = prefix + HEALTH_SUFFIX;
            // HttpGet throws IllegalArgumentException for a malformed URL. It is not caught here,
            // so it leaves this method and stops the caller's loop before later nodes are checked.
            HttpUriRequest httpUriRequest = new HttpGet(url);
            // try-with-resources closes the response so its connection returns to the shared
            // client.
            try (CloseableHttpResponse resp = httpClient.execute(httpUriRequest)) {
                StatusLine status = resp.getStatusLine();
                // Any status other than 200 counts as failure; for example, 204 or 503 both
                // trigger a notification.
                if (HttpStatus.SC_OK != status.getStatusCode()) {
                    sendAppInvalidNotification(appHealthConfigEntity);
                }
            } catch (IOException e) {
                logger.error(String.format("访问%s出错", url), e);
                sendAppInvalidNotification(appHealthConfigEntity);
            }
        }
    }

    private void sendAppInvalidNotification(AppHealthConfigEntity appHealthConfigEntity) {
        // Senders are looked up in the application context on every call. With no MessageSender
        // bean the method sends nothing and does not log.
        Map<String, MessageSender> messageSenderMaps = SpringBeanHelper.getApplicationContext().getBeansOfType(MessageSender.class);
        Collection<MessageSender> messageSenders = messageSenderMaps.values();
        if (CollectionUtil.isNotEmpty(messageSenders)) {
            String appGuid = appHealthConfigEntity.getAppGuid();
            // A node entry without an app Guid cannot be traced to a recipient, so nothing is
            // sent.
            if (StringUtils.isNotBlank(appGuid)) {
                // Looks up a single Guid and uses the first result; an empty result sends nothing.
                List<AppEntity> apps = appDmn.findByGuids(Arrays.asList(appGuid));
                if (CollectionUtil.isNotEmpty(apps)) {
                    App app = apps.get(0);
                    // An app with no notified user produces no message.
                    if (StringUtils.isNotBlank(app.getNotifiedUserGuid())) {
                        UserEntity user = userDmn.loadByGuid(app.getNotifiedUserGuid());
                        String message = String.format("应用【%s】的节点【%s】无法访问！", app.getName(), appHealthConfigEntity.getNodeUrlPrefix());
                        // Every sender gets the same recipient login name and message; a sender
                        // that throws stops the remaining sends.
                        for (MessageSender sender : messageSenders) {
                            sender.send(user.getLoginName(), message);
                        }
                    }
                }
            }
        }
    }

}
