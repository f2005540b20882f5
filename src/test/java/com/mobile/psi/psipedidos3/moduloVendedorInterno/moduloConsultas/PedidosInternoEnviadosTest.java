/*
 * Walks from the internal seller's menu through ConsultasInterno to the sent-orders report and
 * checks its list and total for three weeks chosen in the week spinner. Each screen is built from
 * the Intent the previous click started, and espera polls until the loads settle.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConsultas;

import static com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.MainActivity;
import com.mobile.psi.psipedidos3.bancoDeDados.ServidorCentral;
import com.mobile.psi.psipedidos3.selecao.DadosProdutos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reports of the INTERNO seller: the orders he sent in the chosen week. */
@RunWith(RobolectricTestRunner.class)
public class PedidosInternoEnviadosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pedidosDaSemanaDoVendedor() throws Exception {
        MainActivity menu = ServidorCentral.menuInterno(app, "NNSNNNNN", "5");
        menu.findViewById(R.id.mainActivity_PedidosRealizados).performClick();
        Intent abreConsultas = shadowOf(menu).getNextStartedActivity();
        // Confirms the menu routes the internal seller to ConsultasInterno before building it.
        assertEquals(ConsultasInterno.class.getName(), abreConsultas.getComponent().getClassName());
        ConsultasInterno consultas = Robolectric.buildActivity(ConsultasInterno.class, abreConsultas).setup().get();
        consultas.findViewById(R.id.botaoPedidosEnviadosINT).performClick();
        Intent abreEnviados = shadowOf(consultas).getNextStartedActivity();
        PedidosInternoEnviados enviados = Robolectric.buildActivity(PedidosInternoEnviados.class, abreEnviados).setup().get();

        // This week: orders 900 and 904 of seller 5; 902 and 903 are other sellers', 901 is last year's, 905 last week's.
        RecyclerView lista = enviados.findViewById(R.id.pedidosInterno_recyclerview);
        TextView total = enviados.findViewById(R.id.pedidosInterno_total);
        // Count and total are awaited together, since the list may fill before the total is
        // recomputed; the total uses a comma as decimal separator.
        espera(() -> lista.getAdapter().getItemCount() == 2 && "113,04".equals(total.getText().toString()));
        assertNotNull(DadosProdutos.linha(lista, R.id.listaPedidosInt_Codigo, "904"));
        assertEquals("Mercado Bom Preço Ltda", ((TextView) DadosProdutos.linha(lista, R.id.listaPedidosInt_Codigo, "900")
                .findViewById(R.id.listaPedidosInt_Colaborador)).getText().toString());

        // The week before holds order 905; the one before that none, and its totals restart.
        Spinner semanas = enviados.findViewById(R.id.spinnerPedidosInterno);
        // Index 1 is the week before the current one, index 2 the one before that.
        semanas.setSelection(1);
        espera(() -> DadosProdutos.linha(lista, R.id.listaPedidosInt_Codigo, "905") != null);
        semanas.setSelection(2);
        // An empty week must reset the total to 0,00 and not keep the previous week's sum.
        espera(() -> lista.getAdapter().getItemCount() == 0 && "0,00".equals(total.getText().toString()));
    }
}
